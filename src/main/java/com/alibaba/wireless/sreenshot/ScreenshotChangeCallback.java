package com.alibaba.wireless.sreenshot;

/** Told the file path of each new screenshot that {@link ScreenshotObserver} sees. */
public interface ScreenshotChangeCallback {
    void screenshotCallback(String path);
}
