/*
 * Handles purchase callbacks from the mm purchase SDK for the game activity. onBillingFinish uses
 * the item name in MmPay.instance.buyNamepay1 to pick an amount and an order id. On a success code
 * it passes rewards to c.b and reports status 2 through MmPay.instance.Send; on any other code it
 * reports status -2 with the SDK reason. onInitFinish forwards the init reason to the handler as
 * message 10000, and the remaining callbacks do nothing.
 */
package com.jallatro.pay.mm;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.brivira.car3d2.Car3DActivity;
import com.brivira.car3d2.ah;
import com.brivira.car3d2.e.c;
import com.brivira.car3d2.m;
import com.jallatro.b.a;
import com.jallatro.b.b;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	/**
	 * The constructor casts the given Context, so it must be a Car3DActivity or a
	 * ClassCastException is thrown.
	 */
	private Car3DActivity context;
	private IAPHandler iapHandler;
	/**
	 * Kept between callbacks: if buyNamepay1 matches no known name, the previous billing's values,
	 * or null the first time, are sent.
	 */
	public String paymoney;
	public String payorderid;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (Car3DActivity) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	// 计费完成回调
	@Override
	public void onBillingFinish(String code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result;
		String PayCode_TradeID = null;
		String paycode = null;
		String message = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);

		// 判断计费内容的参数
		if (MmPay.instance.buyNamepay1.equals("cash2")) {
			paymoney = "2";
			payorderid = "30000895911102";
		} else if (MmPay.instance.buyNamepay1.equals("cash1")) {
			paymoney = "0.1";
			payorderid = "30000895911109";
		} else if (MmPay.instance.buyNamepay1.equals("cash4")) {
			paymoney = "4";
			payorderid = "30000895911103";
		} else if (MmPay.instance.buyNamepay1.equals("cash6")) {
			paymoney = "6";
			payorderid = "30000895911104";
		} else if (MmPay.instance.buyNamepay1.equals("cash8")) {
			paymoney = "8";
			payorderid = "30000895911105";
		} else if (MmPay.instance.buyNamepay1.equals("cash10")) {
			paymoney = "10";
			payorderid = "30000895911106";
		} else if (MmPay.instance.buyNamepay1.equals("cash15")) {
			paymoney = "15";
			payorderid = "30000895911107";
		} else if (MmPay.instance.buyNamepay1.equals("cash30")) {
			paymoney = "30";
			payorderid = "30000895911108";
		} else if (MmPay.instance.buyNamepay1.equals("game_jh") || MmPay.instance.buyNamepay1.equals("game_jh_legin")) {
			paymoney = "6";
			payorderid = "30000895911101";
		}

		// Only these three codes count as a completed purchase; every other code goes to the
		// failure branch.
		if ("1030000".equalsIgnoreCase(code) || "1020000".equalsIgnoreCase(code) || "1090003".equalsIgnoreCase(code)) {
			if (arg1 != null) {
				// Paycode and TradeID are appended to the message only when present and not blank.
				paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					message = "订购结果：订购成功,Paycode:" + paycode;
				} else {
					message = "订购结果：订购成功";
				}
				PayCode_TradeID = (String) arg1.get("TradeID");
				if (PayCode_TradeID != null
						&& PayCode_TradeID.trim().length() != 0) {
					message = message + (",tradeid:" + PayCode_TradeID);
				}
			}
			
			if (MmPay.instance.buyNamepay1.equals("cash2")) {
				context.b.a("paycash", "paycash", "2");	
				// The amount passed scales with price at 250000 per unit of paymoney, e.g. cash2
				// adds 500000 and cash30 adds 7500000; cash1 is the exception.
				c.b("money", c.a("money", -1) + 500000);//增加金币数量
			} else if (MmPay.instance.buyNamepay1.equals("cash1")) {
				// cash1 takes its amounts from b.d() and b.c(), stores them in m.m and m.n, then
				// adds m.n to money and m.m to each of four item counters.
				m.m = b.d();	//初始化礼包相关信息
				m.n = b.c();
				c.b("money", c.a("money", 0) + m.n);//增加金币
				//增加道具数量
				c.b("mines_num", c.a("mines_num", 0) + m.m);
				c.b("miss2_num", c.a("miss2_num", 0) + m.m);
				c.b("miss_num", c.a("miss_num", 0) + m.m);
				c.b("boost_num", c.a("boost_num", 0) + m.m);
				c.a("party_pay", true);//party支付成功标记
				context.b.a("paycash", "paycash", "0.1");					
			} else if (MmPay.instance.buyNamepay1.equals("cash4")) {
				context.b.a("paycash", "paycash", "4");
				c.b("money", c.a("money", -1) + 1000000);
			} else if (MmPay.instance.buyNamepay1.equals("cash6")) {
				context.b.a("paycash", "paycash", "6");
				c.b("money", c.a("money", -1) + 1500000);
			} else if (MmPay.instance.buyNamepay1.equals("cash8")) {
				context.b.a("paycash", "paycash", "8");
				c.b("money", c.a("money", -1) + 2000000);
			} else if (MmPay.instance.buyNamepay1.equals("cash10")) {
				context.b.a("paycash", "paycash", "10");
				c.b("money", c.a("money", -1) + 2500000);
			} else if (MmPay.instance.buyNamepay1.equals("cash15")) {
				context.b.a("paycash", "paycash", "15");
				c.b("money", c.a("money", -1) + 3750000);
			} else if (MmPay.instance.buyNamepay1.equals("cash30")) {
				context.b.a("paycash", "paycash", "30");
				c.b("money", c.a("money", -1) + 7500000);
			} else if (MmPay.instance.buyNamepay1.equals("game_jh") || MmPay.instance.buyNamepay1.equals("game_jh_legin")) {
				//解锁所有场景
				context.b.a("pay_jh", "pay_jh", "6");
				c.b("unlockedtracks", 1000);
				c.b("unlockedsolotracks", 1000);
				com.brivira.car3d2.b.a.s = 1000;
				com.brivira.car3d2.b.a.q = 1000;
				c.b("money", c.a("money", 0) + 50000);
			}
			// The same ah reset and m.E assignment run in both branches, so this state ends the
			// same whatever the code.
			if(ah.ai == 2 || ah.ai == 3){				
			}else{
				ah.an = 0;
				ah.ai = 1;
			}	

			m.E = -1;			
			// paycode may be null here, in which case concatenation writes "Paycode:null".
			result = message + (",Paycode:" + paycode);
			// Status 2 marks success; the trade id is null when the SDK map lacks TradeID.
			MmPay.instance.Send(true, result, PayCode_TradeID, payorderid, 2, paymoney, MmPay.getImei(context), "");
		} else {
			if(MmPay.instance.buyNamepay1.equals("cash2")){	
				// Failure tags append "2" to the amount, e.g. cash2 reports "22" and game_jh "62";
				// cash1 has no entry here and reports nothing.
				context.b.a("paycash", "paycash", "22");
			}else if(MmPay.instance.buyNamepay1.equals("cash4")){				
				context.b.a("paycash", "paycash", "42");
			}else if(MmPay.instance.buyNamepay1.equals("cash6")){
				context.b.a("paycash", "paycash", "62");
			}else if(MmPay.instance.buyNamepay1.equals("cash8")){
				context.b.a("paycash", "paycash", "82");
			}else if(MmPay.instance.buyNamepay1.equals("cash10")){
				context.b.a("paycash", "paycash", "102");
			}else if(MmPay.instance.buyNamepay1.equals("cash15")){
				context.b.a("paycash", "paycash", "152");
			}else if(MmPay.instance.buyNamepay1.equals("cash30")){
				context.b.a("paycash", "paycash", "302");
			}else if(MmPay.instance.buyNamepay1.equals("game_jh") || MmPay.instance.buyNamepay1.equals("game_jh_legin")){
				context.b.a("pay_jh", "pay_jh", "62");
			}
			if(ah.ai == 2 || ah.ai == 3){	
				
			}else{
				ah.an = 0;
				ah.ai = 1;
			}

			
			m.E = -1;
			// With no SDK trade id, the current time in milliseconds is sent in its place, along
			// with status -2 and the SDK reason text.
			MmPay.instance.Send(true, message, System.currentTimeMillis() + "", payorderid,-2, paymoney, MmPay.getImei(context), Purchase.getReason(code));
			result = "订购结果：" + Purchase.getReason(code);
		}
		
		// result is only printed to standard output and never reaches the handler.
		System.out.println(result);
	}

	@Override
	public void onInitFinish(String code) {
		Message msg = iapHandler.obtainMessage(10000);
		msg.obj = "初始化结果：" + Purchase.getReason(code);
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(String code, HashMap arg1) {

	}

	@Override
	public void onUnsubscribeFinish(String code) {

	}
}
