// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export.extension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records precache requests; this core keeps no resource cache, so nothing is fetched. */
public final class StorageUtils {
    private static final List<Object[]> PRECACHE_REQUESTS = Collections.synchronizedList(new ArrayList<Object[]>());

    private StorageUtils() {
    }

    public static void precacheResources(Object resources, Object params) {
        PRECACHE_REQUESTS.add(new Object[]{resources, params});
    }

    public static List<Object[]> getPrecacheRequests() {
        return PRECACHE_REQUESTS;
    }
}
