// Stand-in for the platform SDK's logger: hands on to android.util.Log.
package com.bridetra.platform.single.util;

import android.util.Log;

public final class A {
    private final String tag;

    private A(String tag) {
        this.tag = tag;
    }

    public static A a(String tag) {
        return new A(tag);
    }

    public void c(String msg) {
        Log.d(tag, msg);
    }

    public void f(String msg) {
        Log.i(tag, msg);
    }
}
