/*
 * Confirm button of the car purchase dialog: clears the purchase-dialog flag, subtracts the price
 * from the stored money, marks the car's key with 1 and shows a success toast.
 */
package com.brivira.car3d2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.brivira.car3d2.engine.Prefs;

final class BuyCarConfirmListener implements DialogInterface.OnClickListener {
   final int price;
   final String carKey;
   final Context context;

   BuyCarConfirmListener(int price, String carKey, Context context) {
      this.price = price;
      this.carKey = carKey;
      this.context = context;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      CarGameRenderer.purchaseDialogShown = false;
      // Reads the stored balance and writes it back lowered by the price, e.g. 5000 and a price of
      // 3000 leave 2000.
      Prefs.putInt("money", Prefs.getInt("money", -1) - this.price);
      Prefs.putInt(this.carKey, 1);
      dialog.dismiss();
      Toast.makeText(this.context, "购买成功!", Toast.LENGTH_SHORT).show();
   }
}
