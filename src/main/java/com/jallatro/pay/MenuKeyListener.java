/*
 * Key handler for the payment menu dialog. It returns true, consuming the key, only for code 84;
 * every other key returns false and keeps the dialog's default handling.
 */
package com.jallatro.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener
  implements DialogInterface.OnKeyListener
{
  final PayManager owner;

  MenuKeyListener(PayManager payManager)
  {
	  owner = payManager;
  }

  // 84 is KeyEvent.KEYCODE_SEARCH; the dialog consumes it
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return keyCode == 84;
  }
}
