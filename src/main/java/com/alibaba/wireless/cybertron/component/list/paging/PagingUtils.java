package com.alibaba.wireless.cybertron.component.list.paging;

import android.text.TextUtils;

import java.util.Map;

/**
 * Paging values shared by the list requests of the page that is showing.
 */
public final class PagingUtils {

    /**
     * Lifecycle id of the current page's layout protocol; set by the page fragment after each
     * render, sent with list page requests.
     */
    public static String pageLifecycleId;

    private PagingUtils() {
    }

    /**
     * Puts "pageLifecycleId" into the request params when one is known and the params lack it.
     */
    public static void attachPageLifecycleId(Map<String, String> params) {
        if (params != null && !TextUtils.isEmpty(pageLifecycleId) && !params.containsKey("pageLifecycleId")) {
            params.put("pageLifecycleId", pageLifecycleId);
        }
    }
}
