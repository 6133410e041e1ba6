package com.alibaba.wireless.ut.util;

import android.text.TextUtils;

import com.ut.mini.UTPageHitHelper;

/**
 * The name of the page being tracked ("Page_" + custom name). DataTrack records the last name it
 * entered or renamed in lastPageName; the UT tracker's current page wins when it has one.
 */
public class PageUtil {

    /** Simple class names of hosts whose page properties are written by their own containers. */
    public static final String flutterPageName = "CustomALiFlutterActivity";
    public static final String phaPageName = "PHAActivity";
    public static final String shopPageName = "ShopRenderActivity";

    /** Set by DataTrack on page enter and rename, always with the "Page_" prefix; "" at first. */
    public static volatile String lastPageName = "";

    private PageUtil() {
    }

    /**
     * The current page's name, or "" when no page has been entered yet.
     */
    public static String getPageName() {
        String current = UTPageHitHelper.getInstance().getCurrentPageName();
        if (!TextUtils.isEmpty(current)) {
            return current;
        }
        return lastPageName == null ? "" : lastPageName;
    }

    public static boolean hasCurrentPage() {
        return !TextUtils.isEmpty(getPageName());
    }
}
