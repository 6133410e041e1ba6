package com.taobao.taolive.sdk.utils;

/**
 * Playback mode of the current video; ordinal() follows the declaration order below.
 */
public enum VideoStatus {
	// 正常观看
	VIDEO_NORMAL_STATUS,
	// 时移回看
	VIDEO_TIMESHIFT_STATUS,
    // 精彩回顾
    VIDEO_HEIGHLIGHT_STATUS,
    // 未确定
    VIDEO_UNDEFINED_STATUS,
}
