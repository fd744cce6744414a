/*
 * Handles the cancel button on the payment panel: it reports CANCELLED through the owning
 * PayDialog, hides the panel and clears the dialog's showing flag.
 */
package com.jallatro.billing.retry;

import android.view.View;

import com.jallatro.billing.PayResult;

final class PayCancelClickListener implements View.OnClickListener {
    final PayDialog dialog;

    PayCancelClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.notifyResult(PayResult.CANCELLED);
        if (dialog.dialogView != null) {
            dialog.dialogView.setVisibility(8);
        }
        dialog.showing = false;
    }
}
