/*
 * Counts installs when a package-added broadcast arrives, for packages where I.a(context).b
 * returns a nonzero value. The package name is cut from the intent's data string. The count goes
 * to n.a when b.d().f() is non-null, and otherwise the same key is handed to g.g.
 */
package com.bridetra.platform.single.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.f.b;
import com.bridetra.platform.single.util.A;
import com.bridetra.platform.single.util.I;
import com.bridetra.platform.single.util.g;

public class DKSingleAppReceiver extends BroadcastReceiver {

    private static A logger = A.a(DKSingleAppReceiver.class
            .getSimpleName());
    /**
     * Length of the "package:" scheme prefix of the data string, so "package:com.example.game"
     * yields "com.example.game".
     */
    private final static int PACKAGE_NAME_START_INDEX = 8;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents are logged and dropped before getAction is read.
        if (intent == null) {
            logger.c("onReceive intent == null");
            return;
        }
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String data = intent.getDataString();
            logger.c("onReceive ACTION_PACKAGE_ADDED");
            // Needs at least one character after the prefix; a null or prefix-only string is
            // logged and skipped.
            if (data != null && data.length() > PACKAGE_NAME_START_INDEX) {
                String packageName = data.substring(PACKAGE_NAME_START_INDEX);
                Long downloadId = I.a(context)
                        .b(packageName);
                // record install package num
                if (downloadId != 0) {
                    logger.c("onReceive  downloadId != 0");
                    // Both paths use the key "install_num", and each added package counts as 1.
                    // Which path runs depends only on whether b.d().f() returns null when the
                    // broadcast arrives.
                    if (b.d().f() != null) {
                        com.bridetra.platform.single.n.a.a().a("install_num", "",
                                "", 1);
                    } else {
                        logger.c("onReceive  appcontext == null");
                        g.g("install_num");
                    }
                }
            } else {
                logger.c("onReceive  data <= PACKAGE_NAME_START_INDEX");
            }
        }
    }
}
