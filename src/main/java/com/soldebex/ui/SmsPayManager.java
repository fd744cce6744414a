/*
 * Runs a payment billed by SMS. It shows a confirm dialog, then on confirmation sends one text
 * built from app metadata and the caller's parameter. The integer status goes to the caller's
 * PayResultListener. The manager holds the state of one payment: context, listener, parameter,
 * progress dialog, receiver, timer and token. The handler, receiver and timer classes reach this
 * state through static accessors. The expected order is showPayDialog, then markStatusChecked,
 * then the confirm choice that calls sendPaymentSms. The result then comes from either the sent
 * broadcast or the timeout.
 */
package com.soldebex.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.telephony.SmsManager;

import java.security.SecureRandom;

import com.infinit.MultimodeBilling.tools.PhoneInfoTools;
import com.infinit.MultimodeBilling.tools.Utilities;
import com.infinit.multimode_billing5.net.MultimodeConfig;

public final class SmsPayManager
{
	/**
	 * Timeout in milliseconds for SmsTimeoutTimer; if the sent broadcast does not arrive within
	 * it, status 3 is reported.
	 */
	static final int FILTER_OVERTIME = 10000;
	final static String ACTION_SMS_SENT = "com.infinit.multimodebilling.sms";
	final static String TOKEN_KEY = "SMS_TOKEN";
    final static int TOKEN_VALUE = 1234;
    /**
     * Created lazily by getInstance. A second payment started on the same instance overwrites the
     * first payment's context, listener and receiver.
     */
    private static SmsPayManager instance;   
	private Context context;
	private String cpId;
	private String appId;
	private ProgressDialog progressDialog;
	private PayResultListener listener;
	private Message message;
	private boolean isStatusChecked;
	private String fidsms;
	private String smsParam;
	private SmsResultReceiver smsReceiver;
	private IntentFilter intentFilter;
	private SmsTimeoutTimer timer;
	private final SecureRandom tokenRandom = new SecureRandom();
	/**
	 * Random value put into each sent intent and compared by SmsResultReceiver; it is renewed on
	 * every send.
	 */
	private int smsToken;
	public SmsPayManager()
    {
		smsToken = tokenRandom.nextInt();
		appId = "";
		cpId = "";
		fidsms = "";
		isStatusChecked = false;
	}

	static IntentFilter setIntentFilter(SmsPayManager manager, IntentFilter intentFilter)
	{
		manager.intentFilter = intentFilter;
		return intentFilter;
	}

	static SmsResultReceiver setSmsReceiver(SmsPayManager manager, SmsResultReceiver smsReceiver)
	{
		manager.smsReceiver = smsReceiver;
		return smsReceiver;
	}

	static SmsTimeoutTimer setTimer(SmsPayManager manager, SmsTimeoutTimer timer)
	{
		manager.timer = timer;
		return timer;
	}

	public static SmsPayManager getInstance() {
		if (instance == null)
			instance = new SmsPayManager();
		return instance;
	}

	static PayResultListener getListener(SmsPayManager manager)
	{
		return manager.listener;
	}

	static int getSmsToken(SmsPayManager manager)
	{
		return manager.smsToken;
	}

	/**
	 * 核实参数,组装业务指令,发送短信
	 */
	static void sendPaymentSms(SmsPayManager manager, String smsParam) {
		// All four failure branches below run the same teardown: cancel the timer, unregister the
		// receiver while ignoring errors, dismiss the progress dialog and report status 2.
		if (manager.loadMetaInfo()) {
			// Only an IMSI that starts with the prefix 46001 reaches the send path; any other IMSI
			// fails with status 2.
			if (MultimodeConfig.getImsi().startsWith("46001")) // 是否联通卡
			{
				SmsManager msg = SmsManager.getDefault();
				Intent itent = new Intent(ACTION_SMS_SENT);// 发送短信的Action
				itent.setPackage(manager.context.getPackageName());
				// Each send gets a fresh token. With FLAG_UPDATE_CURRENT and the fixed request
				// code 0, the new token replaces the extra in the existing PendingIntent, so the
				// receiver ignores broadcasts from earlier sends.
				manager.smsToken = manager.tokenRandom.nextInt();
				itent.putExtra(TOKEN_KEY, manager.smsToken);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(manager.context, 0, itent, PendingIntent.FLAG_UPDATE_CURRENT);
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append(Utilities.getInstances().getCommand());// 指令
                sBuffer.append(Utilities.getInstances().getFeetype());// feetype
                sBuffer.append(MultimodeConfig.getCpId()); // cpid
                sBuffer.append(smsParam);
                sBuffer.append(MultimodeConfig.getFidsms());// fidsms
                sBuffer.append(Utilities.getInstances().getCpparam()); // cpparam
                // The parts are joined with no separator. For example, command AB, feetype 1, cpId
                // 99, param X, fidsms 7 and an empty cpparam give AB199X7.
                String sms = sBuffer.toString();
				if (manager.isStatusChecked)
				{
					if(!PhoneInfoTools.isSimVaild(manager.context))
					{
						if (manager.timer != null) manager.timer.cancel();
						// 注销广播
						try {
							manager.context.unregisterReceiver(manager.smsReceiver);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Utilities.myLog_i("状态检测失败", "xyf", "smsSdkLog");
						manager.dismissProgress();
						manager.listener.onResult(2);
					}
					else
					{
						// 通过状态检测
						manager.isStatusChecked = false;
						Utilities.myLog_i("状态检测完毕，正在发送短信", "xyf", "smsSdkLog");
						// The flag was cleared just before this call, so the next payment needs
						// another markStatusChecked. The outcome arrives later through the pending
						// intent.
						msg.sendTextMessage("10655198000",null, sms, pendingIntent, null);
						Utilities.myLog_i("短信发送成功", "xyf", "smsSdkLog");
					}
				}
				else {
					if (manager.timer != null) manager.timer.cancel();
					// 注销广播
					try {
						manager.context.unregisterReceiver(manager.smsReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Utilities.myLog_i("状态检测失败", "xyf", "smsSdkLog");
					manager.dismissProgress();
					manager.listener.onResult(2);
				}

            } else {
				if (manager.timer != null) manager.timer.cancel();
				// 注销广播
				try {
					manager.context.unregisterReceiver(manager.smsReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Utilities.myLog_i("状态检测失败", "xyf", "smsSdkLog");
				manager.dismissProgress();
				manager.listener.onResult(2);
			}
		}
		else {
			if (manager.timer != null) manager.timer.cancel();
			// 注销广播
			try {
				manager.context.unregisterReceiver(manager.smsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Utilities.myLog_i("状态检测失败", "xyf", "smsSdkLog");
			manager.dismissProgress();
			manager.listener.onResult(2);
		}
    }

	static SmsTimeoutTimer getTimer(SmsPayManager manager)
	{
		return manager.timer;
	}

	static SmsResultReceiver getSmsReceiver(SmsPayManager manager)
	{
		return manager.smsReceiver;
	}

	static IntentFilter getIntentFilter(SmsPayManager manager)
	{
		return manager.intentFilter;
	}
	
	/**
	 * 读取配置信息与IMSI，全部取到时返回true
	 */
	private boolean loadMetaInfo() {
		// Each meta value is stored in MultimodeConfig with a fixed-length prefix removed: 6
		// characters for AppId, 5 for cpId and 7 for fidsms. For example, an AppId of length 10
		// keeps only its last 4 characters.
		boolean isSuccess = false;
		message = new Message();
		// A value shorter than its prefix makes substring throw, and this try turns that into
		// false.
		try {
			appId = PhoneInfoTools.getMetaInfo(context, "AppId").toString();
			MultimodeConfig.setAppId(appId.substring(6, appId.length()));
			cpId = PhoneInfoTools.getMetaInfo(context, "cpId").toString();
			MultimodeConfig.setCpId(cpId.substring(5, cpId.length()));
			fidsms = PhoneInfoTools.getMetaInfo(context,"fidsms").toString();
			MultimodeConfig.setFidsms(fidsms.substring(7,fidsms.length()));
			if (appId.equals("") || appId == null || cpId.equals("") || cpId == null){
				return isSuccess;
			} else {
				try {
					// An empty IMSI fails; otherwise the IMSI is read again and stored for the
					// prefix check in sendPaymentSms.
					String imsiKey = PhoneInfoTools.getIMSI(context);
					if (imsiKey.equals("")) {
						return isSuccess;
					} else {
						MultimodeConfig.setImsi(PhoneInfoTools.getIMSI(context));
						isSuccess = true;
					}
				} catch (Exception e) {
					return isSuccess;
				}
			}
		} catch (Exception e) {
			message.what = 102;
			return isSuccess;
		}
		return isSuccess;
	}

	static Context getContext(SmsPayManager manager)
	{
		return manager.context;
	}

	static String getSmsParam(SmsPayManager manager)
	{
		return manager.smsParam;
	}

	/**
	 * Stores the context, parameter and listener for the later send, then picks the dialog by the
	 * activity's requested orientation. The context must be an Activity, or the cast throws.
	 */
	public final void showPayDialog(Context context, String title, String infoHeader, String confirmText, String cancelText, String payway, String smsParam, PayResultListener listener) {
		this.context = context;
		this.smsParam = smsParam;
		this.listener = listener;
		MultimodeConfig.initMessage();
        try {
			// Once the helper's count reaches 20 the smsSdkLog file is deleted. Any exception here
			// is only logged and does not stop the dialog.
			Utilities.setCounts(this.context);
			if (Utilities.getCounts(this.context) >= 20)
				Utilities.deleteFile("smsSdkLog", this.context);
			Utilities.myLog_i("展示支付确认界面", "xyf", "smsSdkLog");
        } catch (Exception e) {
			Utilities.myLog_i("异常:"+e.getMessage() , "xyf", "smsSdkLog");
        }
		int orientation = ((Activity) this.context).getRequestedOrientation();
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			new LandscapeConfirmDialog(this.context, title, infoHeader, confirmText, cancelText, payway, new LandscapeChoiceHandler(this)).show();
		else
			new PortraitConfirmDialog(this.context, title, infoHeader, confirmText, cancelText, payway, new SmsChoiceHandler(this)).show();
	}

	/**
	 * Each call creates a new indeterminate spinner that the user cannot cancel and replaces the
	 * stored reference, so dismissProgress closes only the latest spinner.
	 */
	public final void showProgress(String message) {
		progressDialog = new ProgressDialog(context);//创建窗体对象
		progressDialog.setMessage(message);//设置信息
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();//显示窗体
	}

	/**
	 * Must be called before sendPaymentSms runs; without it the send fails with status 2.
	 */
	public final void markStatusChecked()
	{
		isStatusChecked = true;
	}

	public final void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
