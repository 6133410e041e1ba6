// Stand-in for the DinamicX SDK: helpers of the widget layer.
package com.taobao.android.dinamicx.widget.utils;

import android.view.Gravity;

public class DXUtils {
    /**
     * Maps a DX gravity (0..8: row-major over left/center/right x top/center/bottom) to android Gravity.
     */
    public static int transformToNativeGravity(int dxGravity) {
        int h;
        int v;
        switch (dxGravity % 3) {
            case 1: h = Gravity.CENTER_HORIZONTAL; break;
            case 2: h = Gravity.RIGHT; break;
            default: h = Gravity.LEFT; break;
        }
        switch (dxGravity / 3) {
            case 1: v = Gravity.CENTER_VERTICAL; break;
            case 2: v = Gravity.BOTTOM; break;
            default: v = Gravity.TOP; break;
        }
        return h | v;
    }
}
