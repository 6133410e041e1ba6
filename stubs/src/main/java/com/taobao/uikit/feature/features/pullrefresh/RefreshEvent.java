// Stand-in for the Taobao UIKit: footer state event (reset / no more data / empty).
package com.taobao.uikit.feature.features.pullrefresh;

public class RefreshEvent {
    public static final int RESET = 0;
    public static final int NO_MORE_DATA = 1;
    public static final int EMPTY = 2;

    public int type;

    public RefreshEvent(int type) {
        this.type = type;
    }
}
