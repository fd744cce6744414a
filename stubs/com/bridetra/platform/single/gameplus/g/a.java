// Stand-in for the platform SDK's game report: each installed game kept as game id -> package
// until the SDK would send it.
package com.bridetra.platform.single.gameplus.g;

import java.util.HashMap;
import java.util.Map;

public final class a {
    public static final Map<String, String> reports = new HashMap<String, String>();

    public static synchronized void a(String gameId, String pkg) {
        reports.put(gameId, pkg);
    }
}
