/*
 * A dialog button handler. Unless the game state is 2 or 3, it resets the wait counter and sets
 * state 1. It then clears the selected shop item and closes the dialog.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

import com.brivira.car3d2.CarGameRenderer;
import com.brivira.car3d2.GameState;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final PayManager owner;

  DismissClickListener(PayManager payManager)
  {
	  owner = payManager;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if ((GameState.state != 2) && (GameState.state != 3))
    {
      GameState.waitCounter = 0;
      GameState.state = 1;
    }
    CarGameRenderer.shopItemIndex = -1;
    dialog.dismiss();
  }
}
