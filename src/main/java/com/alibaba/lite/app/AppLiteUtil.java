/*
 * Returns the channel code from the app's string resources, or the fixed code "600000" when no
 * application context exists.
 */
package com.alibaba.lite.app;

import android.content.Context;

import com.alibaba.lite.R;

import com.alibaba.wireless.util.AppUtil;

public class AppLiteUtil {

    public static String getChannelCode() {
        Context app = AppUtil.getApplication();
        if (app != null) {
            return app.getString(R.string.target_channel_code);
        } else {
            return "600000";
        }
    }
}
