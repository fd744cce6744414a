/*
 * Acts on the user's answer from the portrait confirm dialog. Choice 1 starts the timeout timer
 * and registers a receiver for the sent-SMS broadcast. It then shows a progress dialog and asks
 * the manager to send the payment SMS. Choice 2 reports status 4, cancelled. An exception on the
 * send path cancels the timer, removes the progress dialog and the receiver, and reports status 2.
 */
package com.soldebex.ui;

import android.content.IntentFilter;

import com.infinit.MultimodeBilling.tools.Utilities;

final class SmsChoiceHandler implements ChoiceListener
{
    private final SmsPayManager manager;

	SmsChoiceHandler(SmsPayManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onChoice(int choice) {
		SmsPayManager.getListener(manager);
		// Any choice other than 1 or 2 does nothing.
		if (choice == 1) {
			try {
				SmsPayManager.setTimer(manager, new SmsTimeoutTimer(manager));
				SmsPayManager.getTimer(manager).start();
				Utilities.myLog_i("用户确认选择，准备发送短信", "xyf", "smsSdkLog");
				SmsPayManager.setSmsReceiver(manager, new SmsResultReceiver(manager));
				SmsPayManager.setIntentFilter(manager, new IntentFilter(SmsPayManager.ACTION_SMS_SENT));
				// The receiver is registered before the send starts, so the sent broadcast cannot
				// arrive while no receiver is listening.
				SmsPayManager.getContext(manager).registerReceiver(SmsPayManager.getSmsReceiver(manager), SmsPayManager.getIntentFilter(manager));
				manager.showProgress("正在支付...");
				SmsPayManager.sendPaymentSms(manager, SmsPayManager.getSmsParam(manager));
			} catch (Exception e) {
				if (SmsPayManager.getTimer(manager) != null) SmsPayManager.getTimer(manager).cancel();
				e.printStackTrace();
				Utilities.myLog_i("发送短信产生异常:"+e.getMessage(), "xyf", "smsSdkLog");
				manager.dismissProgress();
				SmsPayManager.getContext(manager).unregisterReceiver(SmsPayManager.getSmsReceiver(manager));
				PayResultListener listener = SmsPayManager.getListener(manager);
				e.getMessage();
				listener.onResult(2);
			}
		} 
		else if (choice == 2) {
			try {
				Utilities.myLog_i("用户取消支付", "xyf", "smsSdkLog");
				SmsPayManager.getListener(manager).onResult(4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
