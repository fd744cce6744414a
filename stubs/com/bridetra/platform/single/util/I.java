// Stand-in for the platform SDK's download records: package name -> download id, kept in the
// app's preferences under "download_<package>".
package com.bridetra.platform.single.util;

import android.content.Context;

import com.bridetra.platform.single.f.b;

public final class I {
    private I() {
    }

    public static I a(Context context) {
        b.d().a(context);
        return new I();
    }

    /** The id of the SDK's download of that package, 0 when the SDK did not download it. */
    public Long b(String packageName) {
        return b.d().prefs().getLong("download_" + packageName, 0L);
    }
}
