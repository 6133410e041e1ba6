package com.alibaba.wireless.video.tool.practice.common.ui;

import com.alibaba.wireless.util.AppUtil;

/**
 * The video tools' resources, read from the application.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static String getString(int resId) {
        return AppUtil.getApplication().getString(resId);
    }
}
