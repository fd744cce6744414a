/*
 * At app start, initializes the loader SDK with this application and a listener built around it.
 */
package com.brivira.car3d2;

import android.app.Application;

import com.unicom.dcLoader.Utils;

public class WoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化联通SDK
		Utils.getInstances().initSDK(this, new SdkInitListener(this));
	};

}
