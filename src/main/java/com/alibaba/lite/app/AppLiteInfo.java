/*
 * Stores the channel code in AppLiteUtil. It comes from the channelID string resource when AppUtil
 * has an application, and is "600000" otherwise.
 */
package com.alibaba.lite.app;

import android.content.Context;

import com.alibaba.lite.R;
import com.alibaba.lite.util.AppLiteUtil;
import com.alibaba.wireless.util.AppUtil;

public class AppLiteInfo {
    public static void init() {
        AppLiteUtil.setChannelCode(getChannelCode());
    }

    private static String getChannelCode() {
        Context context = AppUtil.getApplication();
        // The resource value is used only if AppUtil already has an application, for example one
        // set by AppConfigInitializer, before init runs.
        if (context != null) {
            return context.getString(R.string.channelID);
        }
        return "600000";
    }
}
