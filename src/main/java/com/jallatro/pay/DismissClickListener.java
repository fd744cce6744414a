package com.jallatro.pay;

import android.content.DialogInterface;

import com.brivira.car3d2.CarGameRenderer;
import com.brivira.car3d2.GameState2;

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
    if ((GameState2.state != 2) && (GameState2.state != 3))
    {
      GameState2.subState = 0;
      GameState2.state = 1;
    }
    CarGameRenderer.payItem = -1;
    dialog.dismiss();
  }
}
