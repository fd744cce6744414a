/*
 * Handles the confirm button of the landscape dialog by reporting choice 1 to the dialog's choice
 * listener, then dismissing the dialog.
 */
package com.soldebex.ui;

import android.view.View;
import android.widget.Button;

final class DialogConfirmClickListener implements View.OnClickListener
{
    private final LandscapeConfirmDialog dialog;
	private final Button button;
    
	DialogConfirmClickListener(LandscapeConfirmDialog dialog, Button button)
	{
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public final void onClick(View view) {
		// The button is made unclickable before the choice is reported, so later taps stop
		// reaching this listener.
		button.setClickable(false);
		LandscapeConfirmDialog.getChoiceListener(dialog).onChoice(1);
		dialog.dismiss();
	}
}
