/*
 * Exit dialog's confirm button: clears the exit-dialog flag, closes the dialog and then finishes
 * the game activity through Prefs.exitGame.
 */
package com.brivira.car3d2;

import android.content.Context;
import android.content.DialogInterface;

import com.brivira.car3d2.engine.Prefs;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
   final Context context;

   ExitConfirmListener(Context context) {
      this.context = context;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      CarGameRenderer.exitDialogShown = false;
      dialog.dismiss();
      // Dismissed before finishing, so the dialog is not left on a finishing activity.
      Prefs.exitGame();
   }
}
