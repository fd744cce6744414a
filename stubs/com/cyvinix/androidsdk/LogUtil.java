// Stand-in for the download SDK's logger: hands on to android.util.Log.
package com.cyvinix.androidsdk;

import android.util.Log;

public final class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
