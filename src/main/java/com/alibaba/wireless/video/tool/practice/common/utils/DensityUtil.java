package com.alibaba.wireless.video.tool.practice.common.utils;

import android.content.Context;

import com.alibaba.wireless.util.DisplayUtil;

/**
 * Sizes for the video tools: dp to pixels and the screen's size.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dipToPixel(dp);
    }

    public static int getScreenWidth() {
        return DisplayUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DisplayUtil.getScreenHeight();
    }
}
