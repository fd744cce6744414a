/*
 * OK button of a plain message dialog: closes it and changes no game flag.
 */
package com.brivira.car3d2;

import android.content.DialogInterface;

final class MessageOkListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
