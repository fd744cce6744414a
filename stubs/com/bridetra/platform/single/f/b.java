// Stand-in for the platform SDK's context holder: the app context that the SDK was last handed.
package com.bridetra.platform.single.f;

import android.content.Context;
import android.content.SharedPreferences;

public final class b {
    public static final String PREFS = "dk_platform";
    private static final b INSTANCE = new b();
    private Context context;

    public static b d() {
        return INSTANCE;
    }

    public void a(Context c) {
        context = c.getApplicationContext();
    }

    public Context f() {
        return context;
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
