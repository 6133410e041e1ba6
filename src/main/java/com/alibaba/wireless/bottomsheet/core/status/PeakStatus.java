/*
 * Sheet height levels, each with the lowercase name PeakStatusHelper parses and a ratio of screen
 * height. Ratio, real height and the real-height flag are mutable fields of enum constants, so
 * changes apply to every user of that constant. The flag picks whether heights come from the ratio
 * or the pixel height.
 */
package com.alibaba.wireless.bottomsheet.core.status;

/**
 * 浮层窗口状态
 * FULL代表全屏，HALF代表半屏，
 * NEAR_FULL表示为接近全屏
 */
public enum PeakStatus {
    BAR("bar", 0.2f),
    HALF("half", 0.6f),
    NEAR_FULL("nearFull", 0.9f),
    FULL("full", 1f),
    UNKNOWN("unknown", .0f);

    private final String mName;

    /**
     * 同屏幕高度的比值
     */
    private float mRatio;

    /**
     * Pixel height used instead of the ratio when mUseRealHeight is true.
     */
    private int mRealHeight;

    private boolean mUseRealHeight = false;

    PeakStatus(String name, float ratio) {
        mName = name;
        mRatio = ratio;
    }

    public String getName() {
        return mName;
    }

    public float getRatio() {
        return mRatio;
    }

    public boolean isUseRealHeight() {
        return mUseRealHeight;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setUseRealHeight(boolean enabled) {
        mUseRealHeight = enabled;
    }

    public void setRealHeight(int realHeight) {
        mRealHeight = realHeight;
    }

    public int getRealHeight() {
        return mRealHeight;
    }
}
