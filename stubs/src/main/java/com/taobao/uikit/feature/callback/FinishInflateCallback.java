// Stand-in for the Taobao UIKit: feature hooks around a host view's onFinishInflate.
package com.taobao.uikit.feature.callback;

public interface FinishInflateCallback {
    void beforeFinishInflate();

    void afterFinishInflate();
}
