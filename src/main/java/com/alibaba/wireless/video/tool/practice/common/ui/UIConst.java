/*
 * Holds the pixel sizes and ARGB colours shared by the video tool views. Every value is computed
 * once, when the class is first loaded.
 */
package com.alibaba.wireless.video.tool.practice.common.ui;

import android.graphics.Color;

import com.alibaba.wireless.util.DisplayUtil;

/**
 * The video tools' shared sizes (dpN: N dp in pixels) and colours.
 */
public final class UIConst {
    /**
     * Each value is dp converted to pixels by DisplayUtil once, at class load; it is not
     * recomputed later.
     */
    public static final int dp3 = DisplayUtil.dipToPixel(3f);
    public static final int dp4 = DisplayUtil.dipToPixel(4f);
    public static final int dp8 = DisplayUtil.dipToPixel(8f);
    public static final int dp9 = DisplayUtil.dipToPixel(9f);
    public static final int dp10 = DisplayUtil.dipToPixel(10f);
    public static final int dp12 = DisplayUtil.dipToPixel(12f);
    public static final int dp15 = DisplayUtil.dipToPixel(15f);
    public static final int dp16 = DisplayUtil.dipToPixel(16f);
    public static final int dp18 = DisplayUtil.dipToPixel(18f);
    public static final int dp20 = DisplayUtil.dipToPixel(20f);
    public static final int dp28 = DisplayUtil.dipToPixel(28f);

    /**
     * For "#RRGGBB", parseColor yields an opaque ARGB int; each name spells out its hex value.
     */
    public static final int color_161921 = Color.parseColor("#161921");
    public static final int color_242424 = Color.parseColor("#242424");
    public static final int color_353638 = Color.parseColor("#353638");
    public static final int color_74798D = Color.parseColor("#74798D");
    public static final int color_FB393F = Color.parseColor("#FB393F");
    public static final int color_FFFFFF = Color.WHITE;

    private UIConst() {
    }
}
