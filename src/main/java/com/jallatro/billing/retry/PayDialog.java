/*
 * Holds one purchase prompt and drives it in two stages. showPayDialog stores the order details
 * and opens an AlertDialog that the back key cannot dismiss, and that dialog's listeners build the
 * full payment panel from the stored fields. The panel's buttons call back into this object to
 * report a result or to start sending. startPay and startVerify run the SMS work on a new
 * background thread. The most recently constructed instance is published in the static current
 * field.
 */
package com.jallatro.billing.retry;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jallatro.billing.BasePayment;
import com.jallatro.billing.PayCallback;

public final class PayDialog extends BasePayment {
    public static PayDialog current;
    String productId;
    int unitPrice;
    String provider;
    int messageCount;
    View dialogView;
    /**
     * True while the inflated payment panel is on screen; while it is set, showPayDialog only
     * overwrites the stored fields and opens no new dialog.
     */
    boolean showing;
    public TextView gameNameView;
    public TextView providerView;
    public TextView priceView;
    public TextView priceNameView;
    public TextView payWayView;
    public TextView infoView;
    String title = "";
    String message = "";

    public PayDialog(Activity activity, PayCallback callback) {
        super(activity, callback);
        current = this;
    }

    public final void showPayDialog(int unitPrice, String provider, String title, String message, String productId, int messageCount) {
        this.messageCount = messageCount;
        this.productId = productId;
        this.unitPrice = unitPrice;
        this.provider = provider;
        this.title = title;
        this.message = message;

        if (!showing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(this.title);
            builder.setMessage(this.message);
            builder.setPositiveButton("购买", new PayDialogConfirmListener(this));
            builder.setNegativeButton("取消", new PayDialogNegativeListener(this));
            builder.setOnCancelListener(new PayDialogCancelListener(this));
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public final void startPay(String payCode) {
        new Thread(new PayRequestTask(this, payCode)).start();
    }

    public final void startVerify(String payCode) {
        new Thread(new PayVerifyTask(this, payCode)).start();
    }
}
