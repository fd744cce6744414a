/*
 * Exit dialog's cancel button: clears the exit-dialog flag and closes the dialog.
 */
package com.brivira.car3d2;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialog, int which) {
      CarGameRenderer.exitDialogShown = false;
      dialog.dismiss();
   }
}
