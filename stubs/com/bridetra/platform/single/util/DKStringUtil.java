// Stand-in for the platform SDK's string helper.
package com.bridetra.platform.single.util;

public final class DKStringUtil {
    /** True when s is null or blank. */
    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }
}
