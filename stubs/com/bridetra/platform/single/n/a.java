// Stand-in for the platform SDK's statistics: each count kept in the app's preferences as "stat_<key>".
package com.bridetra.platform.single.n;

import android.content.SharedPreferences;

import com.bridetra.platform.single.f.b;

public final class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(String key, String label, String value, int count) {
        SharedPreferences prefs = b.d().prefs();
        prefs.edit().putInt("stat_" + key, prefs.getInt("stat_" + key, 0) + count).commit();
    }
}
