// Stand-in for the platform SDK's pending statistics: counts kept until the SDK has a context.
package com.bridetra.platform.single.util;

import java.util.HashMap;
import java.util.Map;

public final class g {
    public static final Map<String, Integer> pending = new HashMap<String, Integer>();

    public static synchronized void g(String key) {
        Integer count = pending.get(key);
        pending.put(key, count == null ? 1 : count + 1);
    }
}
