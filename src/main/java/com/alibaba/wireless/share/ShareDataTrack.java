package com.alibaba.wireless.share;

import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking for the share module. Every click is handed to the app's {@link DataTrack}, with the
 * caller's properties plus {@code "module" = "share"} so share clicks can be told apart. The
 * caller's map is copied, never changed.
 */
public class ShareDataTrack {

    public static final String MODULE_KEY = "module";
    public static final String MODULE_SHARE = "share";

    private static final ShareDataTrack INSTANCE = new ShareDataTrack();

    private ShareDataTrack() {
    }

    public static ShareDataTrack getInstance() {
        return INSTANCE;
    }

    public void viewClick(String pageName, String viewCode, Map<String, String> properties) {
        Map<String, String> props = properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
        props.put(MODULE_KEY, MODULE_SHARE);
        DataTrack.getInstance().viewClick(pageName == null ? "" : pageName, viewCode, props);
    }
}
