/*
 * Handles the cancel button of the portrait dialog by reporting choice 2 to the dialog's choice
 * listener, then dismissing the dialog.
 */
package com.soldebex.ui;

import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener
{
	private final PortraitConfirmDialog dialog;

	DialogCancelClickListener(PortraitConfirmDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		PortraitConfirmDialog.getChoiceListener(dialog).onChoice(2);
		dialog.dismiss();
	}
}
