/*
 * Exercises the PubUtils, SDFileUtils and Installation helpers under Robolectric, using the
 * telephony, SMS, external-storage and secure-settings shadows to set each input.
 */
package com.jallatro.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void operatorNumberFromTheSimOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 46002 maps to 1, 46001 to 2 and 46003 to 3, while a code outside these, 31026, maps to
		// 0.
		String[] operators = {"46002", "46001", "46003", "31026"};
		int[] numbers = {1, 2, 3, 0};
		for (int i = 0; i < operators.length; i++) {
			shadowOf(tm).setSimOperator(operators[i]);
			assertEquals(numbers[i], PubUtils.getIMSI(context));
		}
	}

	@Test
	public void stringHelpers() throws Exception {
		assertTrue(PubUtils.isPiBiSMS("3224"));
		assertFalse(PubUtils.isPiBiSMS("1234"));
		// Pairs are split on "&" and each pair at its first "=", so "b=x=y" gives key b and value
		// "x=y".
		JSONObject json = PubUtils.string2JSON("a=1&b=x=y", "&");
		assertEquals("1", json.getString("a"));
		assertEquals("x=y", json.getString("b"));
	}

	@Test
	public void sendSmsHandsTheTextToTheSmsManager() {
		assertTrue(PubUtils.sendSms("10086", "CXYE", context));
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("CXYE", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// A null destination is refused with false.
		assertFalse(PubUtils.sendSms(null, "CXYE", context));
	}

	@Test
	public void sdCardMountedAndRemoved() {
		SDFileUtils sd = new SDFileUtils();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(sd.canWriteSDCard());
		assertEquals("已挂载", sd.getSDCardStateStr());
		assertTrue(sd.getSDCardRoot().endsWith("/"));
		assertTrue(sd.createFileInSDCard("id.txt").exists());
		// Once the card reads as removed, the root path and file creation give null and the free
		// size is 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(sd.canWriteSDCard());
		assertNull(sd.getSDCardRoot());
		assertNull(sd.createFileInSDCard("id.txt"));
		assertEquals(0, sd.getAvailableSDCardSize());
		assertEquals("已移除", sd.getSDCardStateStr());
	}

	@Test
	public void installationIdPrefersDeviceThenSubscriberThenAndroidIdThenFile() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// All three identifiers start empty, which counts as absent, so the id falls back to a
		// saved 36-character value that a second call returns unchanged.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		shadowOf(tm).setDeviceId("");
		shadowOf(tm).setSubscriberId("");
		String saved = Installation.id(context);
		assertEquals(36, saved.length());
		assertEquals(saved, Installation.id(context));
		// Each source set from here outranks the one before it: the Android id over the saved
		// value, the subscriber id over the Android id, and the device id over the subscriber id.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android");
		assertEquals("android", Installation.id(context));
		shadowOf(tm).setSubscriberId("460001234");
		assertEquals("460001234", Installation.id(context));
		shadowOf(tm).setDeviceId("8600001");
		assertEquals("8600001", Installation.id(context));
	}
}
