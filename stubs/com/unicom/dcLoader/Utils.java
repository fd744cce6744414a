// Stand-in for the carrier SDK's start-up: it keeps the application context and tells the
// listener that the SDK is ready. The real SDK (billing through the carrier) is not rebuilt.
package com.unicom.dcLoader;

import android.content.Context;

public final class Utils {
    public interface InitListener {
        void onInit(int code, String message);
    }

    private static final Utils INSTANCE = new Utils();
    private Context context;

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initSDK(Context context, InitListener listener) {
        this.context = context.getApplicationContext();
        listener.onInit(0, "ready");
    }
}
