package com.alibaba.wireless.sreenshot;

import java.util.HashMap;

/**
 * Implemented by a screen that adds its own tracking arguments to the screenshot event that
 * {@link ScreenshotUtils} reports while it is on top.
 */
public interface ScreenshotBgPageUtArgs {
    HashMap<String, String> getBgPageUtArgs();
}
