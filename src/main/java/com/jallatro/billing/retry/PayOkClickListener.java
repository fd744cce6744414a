/*
 * Handles the OK button on the payment panel. With a ready SIM it marks the payment as started and
 * sends the purchase SMS on a background thread, passing the stored provider as the pay code.
 * Otherwise it shows a toast. In both cases the panel is hidden and showing is cleared.
 */
package com.jallatro.billing.retry;

import android.view.View;
import android.widget.Toast;

import com.jallatro.billing.util.DeviceInfo;

final class PayOkClickListener implements View.OnClickListener {
    final PayDialog dialog;

    PayOkClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (DeviceInfo.isSimReady(dialog.activity)) {
            dialog.onPayStart();
            PayDialog dialog = this.dialog;
            int unitPrice = this.dialog.unitPrice;
            dialog.startPay(this.dialog.provider);
        } else {
            Toast.makeText(dialog.activity, "支付失败,SIM卡无效.", 0).show();
        }
        if (dialog.dialogView != null) {
            dialog.dialogView.setVisibility(8);
        }
        dialog.showing = false;
    }
}
