/*
 * Cancel button of the car purchase dialog: clears the renderer's purchase-dialog flag and closes
 * the dialog.
 */
package com.brivira.car3d2;

import android.content.DialogInterface;

final class BuyCarCancelListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialog, int which) {
      CarGameRenderer.purchaseDialogShown = false;
      dialog.dismiss();
   }
}
