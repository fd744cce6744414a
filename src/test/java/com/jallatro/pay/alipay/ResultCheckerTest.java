/*
 * Checks that ResultChecker rejects a payment result whose text lacks the expected parts or whose
 * signature does not verify, and that isPayOk stays false in both cases even with resultStatus
 * 9000.
 */
package com.jallatro.pay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultCheckerTest {
	@Test
	public void aMalformedResultIsInvalid() {
		// Has no result={...} section, so there is nothing to verify.
		ResultChecker checker = new ResultChecker("resultStatus={9000};memo={}");
		assertEquals(ResultChecker.RESULT_INVALID_PARAM, checker.checkSign());
		assertFalse(checker.isPayOk());
	}

	@Test
	public void aSignatureFromAnotherKeyFails() throws Exception {
		String info = "partner=\"p\"&seller=\"s\"&out_trade_no=\"1\"&subject=\"coins\"&body=\"coins\"&total_fee=\"6\"&notify_url=\"n\"&success=\"true\"";
		Signature signer = Signature.getInstance("SHA1WithRSA");
		// Signs with a key pair made on the spot, so the signature is well formed but does not
		// come from the key the checker verifies with.
		signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
		signer.update(info.getBytes("utf-8"));
		String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		ResultChecker checker = new ResultChecker("resultStatus={9000};result={" + info + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}");
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, checker.checkSign());
		assertFalse(checker.isPayOk());
	}
}
