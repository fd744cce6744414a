/*
 * Routes an in-game purchase to a payment channel and reports one final outcome to a
 * PaymentResult. getInstance builds a single shared instance. init then fetches the channel list
 * and SMS order from a server on a background thread and sets up the carrier and Alipay helpers.
 * pay(String) checks SIM state, may let the user choose a channel, and starts a charge. Channel
 * SDKs call notifyPaymentResult, which may repeat the charge before mapping the result to a
 * PaymentResultCode. payGroup, smsPayOrder, imsi and simCardReady are written by the init thread
 * and read on the UI path.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivira.car3d2.Car3DActivity;
import com.brivira.car3d2.LogActivity;
import com.brivira.car3d2.at;
import com.jallatro.pay.alipay.Alipay;
import com.jallatro.pay.ct.I189sdkPay;
import com.jallatro.pay.mm.MmPay;
import com.jallatro.pay.quanquan.PayInit;
import com.jallatro.pay.util.PubUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Payment implements PaymentNotify, PayInit {
	public static Payment instance;

	public static String smsPayName = "smspay";
	public static String unionPayName = "unionpay";

	public MmPay mmPay;
	public Alipay aliPay;
	Activity activity;

	public static String aliPayName = "alipay";

	public String[] payGroup;
	public String[] smsPayOrder;
	PayDialogInfoPut payDialogInfoPut;
	/**
	 * Int from PubUtils.getIMSI; the code branches on 1, 2 and 3, and the SMS path proceeds only
	 * for 1.
	 */
	int imsi = 0;
	boolean simCardReady = true;

	PaymentResult paymentResult;

	/**
	 * payCount is how many charges of payRmb make up one purchase, and nowCount is how many of
	 * them have succeeded; calPayCount resets both.
	 */
	private int payCount = 1;
	private int nowCount = 0;
	private String payXo = "1";
	private int payRmb = 0;
	public String payFromname;

	private Payment() {
	}

	/**
	 * Only the first call's arguments are kept. Later calls return the existing instance and
	 * ignore theirs, including a new activity or payXo.
	 */
	public static Payment getInstance(Activity activity,
			PaymentResult paymentResult, PayDialogInfoPut payDialogInfoPut,
			String payXo) {
		if (instance == null) {
			instance = new Payment();
			instance.activity = activity;
			instance.paymentResult = paymentResult;
			instance.payDialogInfoPut = payDialogInfoPut;
			instance.payXo = payXo;
		}

		return instance;
	}

	private void initQuanQuan() {

	}

	private void initmm() {
		mmPay = new MmPay(activity);
	}

	private void initAlipay() {
		aliPay = new Alipay(activity, this);
	}

	/**
	 * 初始化天翼闪充支付
	 */
	private void initCt189() {
		i189sdkPay = I189sdkPay.getInstance(activity);
	}

	public void destory() {
	}

	public String payName;
	/**
	 * Stays SMS until the chooser dialog changes it; pay() may switch it to alipay.
	 */
	public String selectPayType = smsPayName;
	String payInfoUrl = "http://pay.vendor.example/androidpay/MmSMSsdkpay/payInfo_allpay.jsp";
	/**
	 * Sent as the support query parameter, giving "smspay,unionpay,alipay".
	 */
	String clientSupportPay = smsPayName + "," + unionPayName + ","
			+ aliPayName;

	public void initMM() {
		imsi = PubUtils.getIMSI(activity);
		simCardReady = PubUtils.simCardReady(activity);
		if (imsi == 1)
			initmm();
	}

	public int getIMSI() {
		return PubUtils.getIMSI(activity);
	}

	public void init() {
		// The network request and helper setup run off the calling thread. A pay() call made
		// before this finishes sees null payGroup and smsPayOrder.
		new Thread(new Runnable() {
			public void run() {
				getPayInfo();
				imsi = PubUtils.getIMSI(activity);
				simCardReady = PubUtils.simCardReady(activity);
				// 在能调用天翼闪充的方法时进行初始化
				if (imsi == 3) {
					initCt189();
				}
				initAlipay();
			}
		}).start();
	}

	/**
	 * Fills payGroup and then smsPayOrder from the server's JSON. Each getJSONArray throws on a
	 * missing key, so arrays filled before a failure keep their values and later steps are
	 * skipped.
	 */
	final void getPayInfo() {
		HttpClient httpClent = new DefaultHttpClient();

		// Both the connection and each read time out after 6000 ms.
		httpClent.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		httpClent.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
		try {
			HttpGet httpGet = new HttpGet(payInfoUrl + "?appid=" + payXo
					+ "&support=" + clientSupportPay + "&gameid=" + LogActivity.i);
			HttpResponse response = httpClent.execute(httpGet);
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				String result = EntityUtils.toString(responseEntity);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray groupName = jsonObject.getJSONArray("group");

					payGroup = new String[groupName.length()];
					for (int i = 0; i < payGroup.length; i++) {
						payGroup[i] = groupName.getString(i);
					}

					JSONArray smsPayArray = jsonObject
							.getJSONArray("smspayorder");

					// While copying, unicom entries are also stored in at.l, and i189sdk or ctpay
					// entries in at.m_2. For example, ["unicom","alipay"] sets at.l to "unicom"
					// and leaves at.m_2 unchanged.
					smsPayOrder = new String[smsPayArray.length()];
					for (int i = 0; i < smsPayOrder.length; i++) {
						smsPayOrder[i] = smsPayArray.getString(i);

						if (smsPayOrder[i].equals("unicomwosdk")
								|| smsPayOrder[i].equals("unicom"))
							at.l = smsPayOrder[i];
						else if (smsPayOrder[i].equals("i189sdk")
								|| smsPayOrder[i].equals("ctpay"))
							at.m_2 = smsPayOrder[i];
					}
					// The array itself is not used, but getJSONArray throws when the key is
					// absent, and at.a() is then skipped.
					JSONArray unicomfidsms = jsonObject
							.getJSONArray("unicomfidsms");
					try {
						at.a();
					} catch (Exception e) {
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				Car3DActivity.k = 1000;

			}
		} catch (Exception e) {

			Car3DActivity.k = 1000;
			e.printStackTrace();
		} finally {

			// The finally block sets Car3DActivity.k on every path, success or failure, and
			// releases the connection manager.
			Car3DActivity.k = 1000;
			httpClent.getConnectionManager().shutdown();
		}

	}

	/**
	 * Returns built-in labels until the server list has loaded.
	 */
	public String[] getPayGroup() {
		String[] _payGroup = { "银联支付", "短信支付" };

		if (payGroup != null)
			_payGroup = payGroup;

		return _payGroup;
	}

	PayDialogInfo payDialogInfo;
	I189sdkPay i189sdkPay;

	/**
	 * 综合，判断用的支付功能
	 * 
	 * @param payXo
	 */
	public void pay(String payXo) {

		this.payXo = payXo;
		// Starts empty; pay() has payDialogInfoPut fill it before any amount is read.
		payDialogInfo = new PayDialogInfo();
		if (simCardReady) {
			if (supportMultiplePay()) {
				showMultiplePayType();
			} else {
				pay();
			}

		} else {
			showSimCardError();
		}
	}

	/**
	 * 是否支持多种支付方式
	 */
	private boolean supportMultiplePay() {
		// True only when the server sent two or more groups. A null or one-item list goes straight
		// to pay() with the current selectPayType.
		boolean support = false;
		if (payGroup != null) {
			if (payGroup.length > 1)
				support = true;
		}

		return support;
	}

	/***
	 * 显示多种支付方式
	 * 
	 */
	private void showMultiplePayType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择支付方式");
		final String[] items = payGroup;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Labels are matched by substring, and a label with none of the three keywords
				// leaves selectPayType as it was.
				if (items[which].indexOf("银联") >= 0) {
					selectPayType = unionPayName;
				} else if (items[which].indexOf("短信") >= 0) {
					selectPayType = smsPayName;
				} else if (items[which].indexOf("支付宝") >= 0) {
					selectPayType = aliPayName;
				}
				pay();
				dialog.dismiss();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Dismissing the chooser reports a cancel, so the caller still gets a result.
				paymentResult(PaymentResultCode.payCodeOfCancel);
			}
		});

		builder.create().show();
	}

	private void showSimCardError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle("错误");
		builder.setMessage("请检查SIM卡状态！");
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				paymentResult(PaymentResultCode.payCodeOfCancel);
			}
		});
		builder.show();
	}

	final void pay() {

		// Must run before calPayCount, which reads payDialogInfo.Rmb.
		payDialogInfoPut.setDialogInfo(payDialogInfo, selectPayType, imsi);

		calPayCount();

		// SMS proceeds only when imsi is 1, and then it charges through Alipay if smsPayOrder
		// lists "alipay". Without that entry the loop ends with no charge and no result. unionpay
		// matches neither branch here.
		if (selectPayType.equals(smsPayName)) {
			if (imsi == 1) {
				try {
					// A null order means the server config never arrived, and this is reported as
					// payCodeFailNoNet.
					if (smsPayOrder != null)
						for (int i = 0; i < smsPayOrder.length; i++) {
							if (smsPayOrder[i].equals(aliPayName)) {

								selectPayType = aliPayName;
								aliPay.pay(payXo, payDialogInfo.product,
										payRmb, payDialogInfo.title,
										payDialogInfo.content);

								break;
							}
						}
					else
						notifyPaymentResult(PaymentNotifyCode.payCodeFailNoNet);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				notifyPaymentResult(PaymentNotifyCode.payCodeFail);
			}
		} else if (selectPayType.equals(aliPayName)) {

			selectPayType = aliPayName;

			aliPay.pay(payXo, payDialogInfo.product, payRmb, payDialogInfo.title,
					payDialogInfo.content);
		}

	}

	/**
	 * Same routing as pay(), but without refilling the dialog info, recomputing counts or catching
	 * exceptions. It is used for follow-up charges and after a no-support notice.
	 */
	private void payNoDialog() {

		if (selectPayType.equals(smsPayName)) {
			if (imsi == 1) {

				if (smsPayOrder != null)
					for (int i = 0; i < smsPayOrder.length; i++) {
						if (smsPayOrder[i].equals(aliPayName)) {
							selectPayType = aliPayName;
							aliPay.pay(payXo, payDialogInfo.product, payRmb,
									payDialogInfo.title, payDialogInfo.content);

							break;
						}
					}
				else
					notifyPaymentResult(PaymentNotifyCode.payCodeFailNoNet);

			} else {
				notifyPaymentResult(PaymentNotifyCode.payCodeFail);
			}
		} else if (selectPayType.equals(aliPayName)) {
			selectPayType = aliPayName;

			aliPay.pay(payXo, payDialogInfo.product, payRmb, payDialogInfo.title,
					payDialogInfo.content);
		}

	}

	/**
	 * Results are dropped when no PaymentResult was supplied.
	 */
	private void paymentResult(int resultCode) {

		if (paymentResult != null)
			paymentResult.notifyResult(resultCode, selectPayType, imsi);
	}

	@Override
	public void notifyPaymentResult(int pCode) {

			// On no support, the counts are recomputed, which resets nowCount to 0, and the charge
			// is retried without a dialog.
			if(pCode == PaymentNotifyCode.payCodeNoSupport)
			{
				calPayCount();
				payNoDialog();
			}
			else if (pCode == PaymentNotifyCode.payCodeOfSuccess) {
				
				// Channels other than Alipay charge payRmb per call, so one purchase may need
				// several successes. With payCount 2, the first success makes nowCount 1 and
				// charges again, and the second makes it 2 and reports paySuccess.
				if (!Alipay.buy_Type.equals("alipay")) {
					nowCount++;
					if (nowCount >= payCount) {
						paymentResult(PaymentResultCode.paySuccess);
					} else {
						payNoDialog();
					}
				} else {
					paymentResult(PaymentResultCode.paySuccess);
				}
			} else if (pCode == PaymentNotifyCode.payCodeOfCancel) {
				paymentResult(PaymentResultCode.payCodeOfCancel);
			} else if (pCode == PaymentNotifyCode.payCodeFailNoNet) {
				paymentResult(PaymentResultCode.payCodeFailNoNet);
			}

			else if (pCode == PaymentNotifyCode.payCodeFail) {
				// A failure after at least one successful charge is still reported as success.
				if (nowCount == 0) {
					paymentResult(PaymentResultCode.payCodeFail);
				} else {
					paymentResult(PaymentResultCode.paySuccess);
				}
			}
	}

	@Override
	public void receiveInitCode(int pCode) {
	}

	/**
	 * 银联或支付宝支付完成时的回调
	 */
	public void onActivityResult(Intent data) {
		if (selectPayType.equals(unionPayName)) {
		} else if (selectPayType.equals(aliPayName)) {
		}
	}

	/**
	 * Splits the price into charges. SMS with imsi 2 or 3 uses charges of 2, so Rmb 6 gives
	 * payCount 3 and payRmb 2. Union Pay and Alipay charge the full Rmb once. SMS with imsi 1, or
	 * any Rmb other than 2, 4 or 6, leaves the previous counters as they were.
	 */
	private void calPayCount() {

		if (selectPayType.equals(smsPayName)) {
			if (imsi == 1) {

			} else if (imsi == 2) {

				if (payDialogInfo.Rmb == 2) {
					payCount = 1;
					nowCount = 0;
					payRmb = 2;
				} else if (payDialogInfo.Rmb == 4) {
					payCount = 2;
					nowCount = 0;
					payRmb = 2;
				} else if (payDialogInfo.Rmb == 6) {
					payCount = 3;
					nowCount = 0;
					payRmb = 2;
				}

			} else if (imsi == 3) {
				if (payDialogInfo.Rmb == 2) {
					payCount = 1;
					nowCount = 0;
					payRmb = 2;
				} else if (payDialogInfo.Rmb == 4) {
					payCount = 2;
					nowCount = 0;
					payRmb = 2;
				} else if (payDialogInfo.Rmb == 6) {
					payCount = 3;
					nowCount = 0;
					payRmb = 2;
				}

			}
		} else if (selectPayType.equals(unionPayName)) {
			payCount = 1;
			nowCount = 0;
			payRmb = payDialogInfo.Rmb;
		} else if (selectPayType.equals(aliPayName)) {
			payCount = 1;
			nowCount = 0;
			payRmb = payDialogInfo.Rmb;
		}

	}

	private void calQuanQuanPayCount() {
		if (payDialogInfo.Rmb == 2) {
			payCount = 1;
			nowCount = 0;
			payRmb = 2;
		} else if (payDialogInfo.Rmb == 4) {
			payCount = 1;
			nowCount = 0;
			payRmb = 2;
		} else if (payDialogInfo.Rmb == 6) {
			payCount = 1;
			nowCount = 0;
			payRmb = 5;
		}
	}

	private void calCmcc2PayddzCount() {
		if (payDialogInfo.Rmb == 2) {
			payCount = 1;
			nowCount = 0;
			payRmb = 2;
		} else if (payDialogInfo.Rmb == 4) {
			payCount = 1;
			nowCount = 0;
			payRmb = 4;
		} else if (payDialogInfo.Rmb == 6) {
			payCount = 1;
			nowCount = 0;
			payRmb = 6;
		} else if (payDialogInfo.Rmb == 8) {
			payCount = 2;
			nowCount = 0;
			payRmb = 4;
		} else if (payDialogInfo.Rmb == 10) {
			payCount = 5;
			nowCount = 0;
			payRmb = 2;
		} else if (payDialogInfo.Rmb == 16) {
			payCount = 4;
			nowCount = 0;
			payRmb = 4;
		} else if (payDialogInfo.Rmb == 20) {
			payCount = 5;
			nowCount = 0;
			payRmb = 4;
		} else if (payDialogInfo.Rmb == 30) {
			payCount = 15;
			nowCount = 0;
			payRmb = 2;
		}
	}

	private void calCmcc2PayCount() {
		if (payDialogInfo.Rmb == 2) {
			payCount = 1;
			nowCount = 0;
			payRmb = 2;
		} else if (payDialogInfo.Rmb == 4) {
			payCount = 1;
			nowCount = 0;
			payRmb = 4;
		} else if (payDialogInfo.Rmb == 6) {
			payCount = 1;
			nowCount = 0;
			payRmb = 6;
		} else if (payDialogInfo.Rmb == 8) {
			payCount = 1;
			nowCount = 0;
			payRmb = 8;
		} else if (payDialogInfo.Rmb == 10) {
			payCount = 1;
			nowCount = 0;
			payRmb = 10;
		} else if (payDialogInfo.Rmb == 16) {
			payCount = 1;
			nowCount = 0;
			payRmb = 16;
		} else if (payDialogInfo.Rmb == 20) {
			payCount = 1;
			nowCount = 0;
			payRmb = 20;
		} else if (payDialogInfo.Rmb == 30) {
			payCount = 1;
			nowCount = 0;
			payRmb = 30;
		}
	}
}
