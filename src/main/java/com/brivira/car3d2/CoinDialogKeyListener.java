/*
 * Key handling for the coin dialog: back clears the purchase-dialog flag, closes the dialog and
 * consumes the key; search is consumed with no effect; any other key returns false for default
 * handling.
 */
package com.brivira.car3d2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CoinDialogKeyListener implements DialogInterface.OnKeyListener {
   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         CarGameRenderer.purchaseDialogShown = false;
         dialog.dismiss();
         return true;
      }
      return keyCode == KeyEvent.KEYCODE_SEARCH;
   }
}
