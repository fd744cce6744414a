/*
 * Verifies a payment result string returned after an Alipay payment. The content is split on ";"
 * to find the result entry, and that entry, minus its first and last characters, is split again on
 * "&". checkSign rebuilds the signed text from fixed fields and verifies it with the Alipay public
 * key, getSuccess reads the success flag, and isPayOk needs both to pass.
 */
package com.jallatro.pay.alipay;

import com.jallatro.pay.util.PubUtils;

import org.json.JSONObject;

/**
 * 用于支付后返回的结果检测。
 */
public class ResultChecker {
	/**
	 * Raw content as received; every method reparses it from scratch and nothing is cached.
	 */
	String mContent;

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * 检查<result>中参数，并验证签名结果。只有RSA签名会被校验。
	 */
	public int checkSign() {
		// Starts as failed, so a sign_type other than RSA returns RESULT_CHECK_SIGN_FAILED without
		// any check.
		int retVal = RESULT_CHECK_SIGN_FAILED;
		try {
			JSONObject json = null;

			json = PubUtils.string2JSON(mContent, ";");
			String result = json.getString("result");
			// substring drops the first and last character, so a result shorter than two
			// characters throws and ends in RESULT_INVALID_PARAM.
			json = PubUtils.string2JSON(result.substring(1, result.length() - 1), "&");
			// The field order here fixes the signed text; any missing key makes getString throw,
			// which also gives RESULT_INVALID_PARAM.
			String successInfo = "partner=" + json.getString("partner") + "&seller="
				+ json.getString("seller") + "&out_trade_no=" + json.getString("out_trade_no")
				+ "&subject=" + json.getString("subject") + "&body=" + json.getString("body")
				+ "&total_fee=" + json.getString("total_fee") + "&notify_url="
				+ json.getString("notify_url") + "&success=" + json.getString("success");

			String sign_type = json.getString("sign_type").replace("\"", "");
			String sign = json.getString("sign").replace("\"", "");
			if (sign_type.equalsIgnoreCase("RSA")) {
				boolean retValue = Rsa.doCheck(successInfo, sign, PartnerConfig.RSA_ALIPAY_PUBLIC);
				if (retValue) {
					retVal = RESULT_CHECK_SIGN_SUCCEED;
				} else {
					// 验证失败
					retVal = RESULT_CHECK_SIGN_FAILED;
				}
			}
		} catch (Exception e) {
			retVal = RESULT_INVALID_PARAM;
			e.printStackTrace();
		}
		return retVal;
	}

	String getSuccess() {
		String success = null;
		JSONObject json = null;

		try {
			json = PubUtils.string2JSON(mContent, ";");
			String result = json.getString("result");
			json = PubUtils.string2JSON(result.substring(1, result.length() - 1), "&");
			success = json.getString("success");
			success = success.replace("\"", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when parsing fails, which isPayOk treats as not paid.
		return success;
	}

	boolean isPayOk() {
		boolean isPayOk = false;
		String success = getSuccess();
		// success must equal "true" in any case, and the signature must also verify.
		if (success != null && success.equalsIgnoreCase("true")) {
			if (checkSign() == RESULT_CHECK_SIGN_SUCCEED)
				isPayOk = true;
			else
				isPayOk = false;

		}
		return isPayOk;
	}	
	
}
