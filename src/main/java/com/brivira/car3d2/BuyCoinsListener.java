/*
 * Confirm button of a coin purchase dialog: clears the purchase-dialog flag, closes the dialog and
 * then hands id 100, the source, the price and the coin count to CarGameRenderer.purchaseOrUnlock.
 */
package com.brivira.car3d2;

import android.content.Context;
import android.content.DialogInterface;

final class BuyCoinsListener implements DialogInterface.OnClickListener {
   final Context context;
   final String itemName;
   final String source;
   final int price;
   final int coins;

   BuyCoinsListener(Context context, String itemName, String source, int price, int coins) {
      this.context = context;
      this.itemName = itemName;
      this.source = source;
      this.price = price;
      this.coins = coins;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      CarGameRenderer.purchaseDialogShown = false;
      dialog.dismiss();
      CarGameRenderer.purchaseOrUnlock(this.context, 100, this.source, this.price, this.coins);
   }
}
