package com.alibaba.wireless.widget.view;

import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common views (loading, no data, no net...) that an AlibabaCommonView host can show, by type:
 * a view is registered once under its type and handed out by get.
 */
public final class CommonViewManager {
    private static final Map<String, View> VIEWS = new ConcurrentHashMap<String, View>();

    private CommonViewManager() {
    }

    public static void register(String type, View view) {
        VIEWS.put(type, view);
    }

    /** The view registered under type, or null when none is. */
    public static View get(String type) {
        return type == null ? null : VIEWS.get(type);
    }
}
