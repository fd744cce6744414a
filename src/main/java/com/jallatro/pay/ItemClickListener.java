/*
 * Handles a tap in the payment choice menu. The tapped position indexes the items_ct string array,
 * the same array that showPayChoice used to build the list, and that entry is passed to
 * startSmsPay.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

import com.brivira.car3d2.R;

//支付选择菜单

final class ItemClickListener
  implements DialogInterface.OnClickListener
{
  ItemClickListener(PayManager payManager)
  {
    owner = payManager;
  }
  final PayManager owner;

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    String[] arrayOfString = owner.activity.getResources().getStringArray(R.array.items_ct);
    owner.startSmsPay(arrayOfString[which]);
  }
}
