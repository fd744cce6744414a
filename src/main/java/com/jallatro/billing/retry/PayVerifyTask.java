/*
 * Sends a query SMS on a worker thread using PayQueryConfig. The body is the configured
 * smsContent, or a fixed prefix plus the pay code when that is empty. The result follows sendSms's
 * return value and is passed to the PayDialog with no delay.
 */
package com.jallatro.billing.retry;

import com.jallatro.billing.PayResult;
import com.jallatro.billing.util.DeviceInfo;

final class PayVerifyTask implements Runnable {
    final PayDialog dialog;
    private final String payCode;

    PayVerifyTask(PayDialog dialog, String payCode) {
        this.dialog = dialog;
        this.payCode = payCode;
    }

    @Override
    public final void run() {
        PayQueryConfig config = PayQueryConfig.getInstance();
        String code = payCode;
        // Use the default SMS command unless one is configured
        String content = config.smsContent.equals("") ? "9#99" + code : config.smsContent;
        if (DeviceInfo.sendSms(PayQueryConfig.getInstance().smsNumber, content, dialog.activity)) {
            dialog.notifyResult(PayResult.SUCCESS);
        } else {
            dialog.notifyResult(PayResult.FAILED);
        }
    }
}
