/*
 * Cancel button of the redeem-code dialog: closes it without changing any game flag or calling the
 * renderer.
 */
package com.brivira.car3d2;

import android.content.DialogInterface;

final class RedeemCancelListener implements DialogInterface.OnClickListener {
   final CarGameRenderer renderer;

   RedeemCancelListener(CarGameRenderer renderer) {
      this.renderer = renderer;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
