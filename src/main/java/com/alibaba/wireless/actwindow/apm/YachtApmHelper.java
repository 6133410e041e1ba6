/*
 * Holds process-wide static state behind static accessors: a view token and tag pair that each set
 * replaces as a whole, and a pluggable provider that supplies the current top activity.
 */
package com.alibaba.wireless.actwindow.apm;

import android.app.Activity;
import android.util.Pair;

public class YachtApmHelper {

    public interface TopActivityProvider {
        Activity getTopActivity();
    }

    private static Pair<Integer, String> sApmViewTokenTag = new Pair<>(0, "");

    public static Pair<Integer, String> getApmViewTokenTag() {
        return sApmViewTokenTag;
    }

    public static void setApmViewTokenTag(int token, String tag) {
        sApmViewTokenTag = new Pair<>(token, tag);
    }

    private static TopActivityProvider sTopActivityProvider = null;

    public static void setTopActivityProvider(TopActivityProvider topActivityProvider) {
        sTopActivityProvider = topActivityProvider;
    }

    public static Activity getTopActivity() {
        // Returns null until setTopActivityProvider has been called with a non-null provider.
        if (sTopActivityProvider != null) return sTopActivityProvider.getTopActivity();
        else return null;
    }

}
