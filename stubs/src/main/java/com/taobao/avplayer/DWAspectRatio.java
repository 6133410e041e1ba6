// Stand-in for the video player SDK: how the video fits its view.
package com.taobao.avplayer;

public enum DWAspectRatio {
    DW_FIT_CENTER, DW_CENTER_CROP, DW_FIT_X_Y
}
