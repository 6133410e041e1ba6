// Stand-in for the Taobao UIKit: feature hooks around a host view's onDetachedFromWindow.
package com.taobao.uikit.feature.callback;

public interface DetachedWindowCallback {
    void beforeOnDetachedFromWindow();

    void afterOnDetachedFromWindow();
}
