/*
 * Sends the purchase SMS on a worker thread and reports the outcome to the PayDialog. The body is
 * the configured smsContent, or a fixed prefix plus the pay code when that is empty, and a true
 * return from sendSms counts as success.
 */
package com.jallatro.billing.retry;

import com.jallatro.billing.PayResult;
import com.jallatro.billing.util.DeviceInfo;

final class PayRequestTask implements Runnable {
    final PayDialog dialog;
    private final String payCode;

    PayRequestTask(PayDialog dialog, String payCode) {
        this.dialog = dialog;
        this.payCode = payCode;
    }

    @Override
    public final void run() {
        PayConfig config = PayConfig.getInstance();
        String code = payCode;
        // Use the default SMS command unless one is configured
        String content = config.smsContent.equals("") ? "4#HJ36#" + code : config.smsContent;
        if (DeviceInfo.sendSms(PayConfig.getInstance().smsNumber, content, dialog.activity)) {
            try {
                // Waits one second before reporting success; an interruption only prints the stack
                // trace, and success is still reported.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dialog.notifyResult(PayResult.SUCCESS);
        } else {
            dialog.notifyResult(PayResult.FAILED);
        }
    }
}
