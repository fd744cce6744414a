/*
 * Receives the carrier payment library's init callback and only logs its result code and message
 * under the WoApplication tag.
 */
package com.brivira.car3d2;

import android.util.Log;

import com.unicom.dcLoader.Utils;

final class SdkInitListener implements Utils.InitListener {
	final WoApplication application;

	SdkInitListener(WoApplication woApplication) {
		application = woApplication;
	}

	@Override
	public void onInit(int code, String message) {
		Log.i("WoApplication", "carrier SDK init: " + code + " " + message);
	}
}
