package com.brivira.car3d2;

import android.util.Log;

import com.unicom.dcLoader.Utils;

final class ay implements Utils.InitListener {
	final WoApplication application;

	ay(WoApplication woApplication) {
		application = woApplication;
	}

	@Override
	public void onInit(int code, String message) {
		Log.i("WoApplication", "carrier SDK init: " + code + " " + message);
	}
}
