/*
 * Counts down FILTER_OVERTIME, 10000 ms, in ticks of 1 second and logs the time left on each tick.
 * If nothing cancels it first, it unregisters the SMS receiver and reports status 3, timeout.
 */
package com.soldebex.ui;

import android.os.CountDownTimer;

import com.infinit.MultimodeBilling.tools.Utilities;

final class SmsTimeoutTimer extends	CountDownTimer {
	private final SmsPayManager manager;

	public SmsTimeoutTimer(SmsPayManager manager) {
		super(SmsPayManager.FILTER_OVERTIME, 1000L);
		this.manager = manager;
	}

	@Override
	public final void onFinish() {
		try {
			// Errors are caught here because the receiver may not be registered at this point.
			SmsPayManager.getContext(manager).unregisterReceiver(SmsPayManager.getSmsReceiver(manager));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utilities.myLog_i("超时未收到回调", "xyf", "smsSdkLog");
		SmsPayManager.getListener(manager).onResult(3);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		Utilities.myLog_i(millisUntilFinished + "", "xyf", "smsSdkLog");
	}
}
