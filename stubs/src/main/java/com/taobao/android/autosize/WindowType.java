// Stand-in for the autosize (foldable/tablet) SDK: classifies the window by its width in dp.
package com.taobao.android.autosize;

public enum WindowType {
    SMALL,
    MEDIUM,
    LARGE
}
