/*
 * Turns the sent-SMS broadcast for the current payment into a result. It acts only when the intent
 * has the expected action and carries the token from the manager's latest send. It then cancels
 * the timeout, reports 1 for RESULT_OK or 2 for any other code, and unregisters itself. An
 * exception on that path reports 2.
 */
package com.soldebex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.infinit.MultimodeBilling.tools.Utilities;

final class SmsResultReceiver extends BroadcastReceiver
{
    private final SmsPayManager manager;

    SmsResultReceiver(SmsPayManager manager)
    {
        this.manager = manager;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
        // A broadcast from an earlier send carries an older token and is ignored, so the timer
        // keeps running for the current send.
        if (intent.hasExtra(SmsPayManager.TOKEN_KEY) && intent.getIntExtra(SmsPayManager.TOKEN_KEY, -1) == SmsPayManager.getSmsToken(manager) && SmsPayManager.ACTION_SMS_SENT.equals(intent.getAction())) {
			try {  
				if (SmsPayManager.getTimer(manager) != null) SmsPayManager.getTimer(manager).cancel();
				// 收到系统广播，判断是否成功
				Utilities.myLog_i("接收到系统系统发送短信结果回调", "xyf", "smsSdkLog");
				// The result code is the one the SMS system sets when it fires the PendingIntent
				// built in sendPaymentSms.
				if (getResultCode() == Activity.RESULT_OK) {
					Utilities.myLog_i("给游戏发送支付成功回调结果", "xyf", "smsSdkLog");
					SmsPayManager.getListener(manager).onResult(1);
				} else {
					// 给游戏发送返回结果
					Utilities.myLog_i("给游戏发送支付失败回调结果:" + getResultCode(), "xyf", "smsSdkLog");
					SmsPayManager.getListener(manager).onResult(2);

				}
				// 注销广播
				SmsPayManager.getContext(manager).unregisterReceiver(SmsPayManager.getSmsReceiver(manager));
			} catch (Exception e) {
				Utilities.myLog_i("异常:"+e.getMessage() , "xyf", "smsSdkLog");
				PayResultListener listener = SmsPayManager.getListener(manager);
				e.getMessage();
				listener.onResult(2);
			} 
		}
	}
}
