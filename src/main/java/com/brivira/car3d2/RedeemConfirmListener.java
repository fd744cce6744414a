/*
 * Confirm button of the redeem-code dialog: passes the renderer, the typed text, the context and
 * the still-open dialog to CarGameRenderer.redeemCode.
 */
package com.brivira.car3d2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class RedeemConfirmListener implements DialogInterface.OnClickListener {
   final CarGameRenderer renderer;
   final EditText codeInput;
   final Context context;

   RedeemConfirmListener(CarGameRenderer renderer, EditText codeInput, Context context) {
      this.renderer = renderer;
      this.codeInput = codeInput;
      this.context = context;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The text is read at click time, so it holds what the player typed last.
      CarGameRenderer.redeemCode(this.renderer, this.codeInput.getText().toString(), this.context, dialog);
   }
}
