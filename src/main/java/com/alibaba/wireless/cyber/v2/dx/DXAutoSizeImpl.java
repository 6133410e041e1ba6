package com.alibaba.wireless.cyber.v2.dx;

import android.content.Context;
import android.content.res.Configuration;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;

/**
 * Screen facts for DX auto sizing: the current screen width in pixels, and whether the device is a
 * tablet-sized screen (smallest width 600dp or more).
 */
public class DXAutoSizeImpl {

    public int getScreenWidth() {
        return DisplayUtil.getScreenWidth();
    }

    public boolean isTablet() {
        Context context = AppUtil.getApplication();
        if (context == null) {
            return false;
        }
        Configuration c = context.getResources().getConfiguration();
        return c.smallestScreenWidthDp >= 600;
    }
}
