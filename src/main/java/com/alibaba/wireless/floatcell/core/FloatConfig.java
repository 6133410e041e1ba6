/*
 * Holds the settings for one floating cell: position, size, dragging, priority, orientation,
 * target page, content, visibility, gesture pass-through, auto-dismiss time and extra key/value
 * pairs. Values are set through the nested Builder and read back through getters. The Builder
 * makes one FloatConfig in its constructor, and each setter writes straight into that instance and
 * returns the builder for chaining. build() hands back that same instance, so calling setters
 * after build() still changes the returned config. Width and height can be given in pixels or as a
 * fraction of the screen. Several string setters ignore empty input, so the earlier value or
 * default stays.
 */
package com.alibaba.wireless.floatcell.core;

import android.text.TextUtils;

import com.alibaba.wireless.actwindow.util.YtScreenTool;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.opentracing.api.SpanContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：悬浮配置
 */
public class FloatConfig {

    /**
     * An orientation value callers can pass to setOrientation in place of the default "cover".
     */
    public static final String ORIENTATION_POPGUIDE = "popGuide";

    // 坐标
    private float mX;
    private float mY;
    // 宽和高
    private int mWidth;
    private int mHeight;
    // 是否可以拖拽
    private boolean mDraggable;
    // 优先级
    private int mPriority;

    /**
     * 锚点模式
     */
    private boolean mAnchor;
    // 是否为全局
    private boolean mGlobal;
    // 悬浮朝向，默认 cover
    private String mOrientation = "cover";
    // 该配置关联的页面标识
    private String mTargetId;
    // 内容类型
    private String mContentType;
    // 内容
    private String mContentUrl;
    // 业务类型
    private String mBizType;
    // 是否立即展示
    private boolean mShowNow;
    // 是否可见
    private boolean mVisible;
    // 是否开启手势穿透
    private boolean mEnableGesturePassThrough;
    // 悬浮自动隐藏的时长
    private long mPendingDismissDuration = -1;

    /**
     * Filled only through Builder.addExtra; getPropExtra returns this same map, so a caller that
     * changes it changes the config.
     */
    private Map<String, String> mPropExtra = new HashMap<String, String>();

    // 是否加wrap层
    private boolean mWrapLayoutEnable;
    /**
     * Set only by Builder.setSpanContext, which returns void and so cannot sit inside a setter
     * chain.
     */
    private SpanContext mSpanContext;

    public String getContentType() {
        return mContentType;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public int getPriority() {
        return mPriority;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public boolean isAnchor() {
        return mAnchor;
    }

    public boolean isGlobal() {
        return mGlobal;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public boolean isShowNow() {
        return mShowNow;
    }

    public boolean isEnableGesturePassThrough() {
        return mEnableGesturePassThrough;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getBizType() {
        return mBizType;
    }

    public boolean isWrapLayoutEnable() {
        return mWrapLayoutEnable;
    }

    public long getPendingDismissDuration() {
        return mPendingDismissDuration;
    }

    public SpanContext getSpanContext() {
        return mSpanContext;
    }

    public Map<String, String> getPropExtra() {
        return mPropExtra;
    }

    /**
     * Each Builder owns exactly one FloatConfig; all setters mutate it in place and build() does
     * not copy it.
     */
    public static class Builder {
        private FloatConfig mFloatConfig;

        public Builder() {
            mFloatConfig = new FloatConfig();
        }

        /**
         * 设置悬浮窗口大小
         * @param width 宽度
         * @param height 高度
         */
        public Builder setSize(int width, int height) {
            // Stores raw pixel values with no rounding, range check or screen scaling.
            mFloatConfig.mWidth = width;
            mFloatConfig.mHeight = height;
            return this;
        }

        /**
         * 设置悬浮窗口的宽度
         */
        public Builder setWidth(float value, boolean isPercent) {
            // A fraction of the screen width, truncated toward zero: on a 1080 px wide screen, 0.5
            // gives 540 and 0.333 gives 359.64, stored as 359.
            if (isPercent) {
                mFloatConfig.mWidth = (int) (YtScreenTool.getScreenWidth(AppUtil.getApplication()) * value);
            } else {
                // Adding 0.5 before the cast rounds positive pixel values to the nearest integer:
                // 49.6 gives 50, 49.4 gives 49. Negative values still truncate toward zero: -1.7
                // gives -1.
                mFloatConfig.mWidth = (int) (value + 0.5f);
            }

            return this;
        }

        /**
         * 设置悬浮窗口的高度
         */
        public Builder setHeight(float value, boolean isPercent) {
            // Same rules as setWidth, but scaled by the screen height.
            if (isPercent) {
                mFloatConfig.mHeight = (int) (YtScreenTool.getScreenHeight(AppUtil.getApplication()) * value);
            } else {
                mFloatConfig.mHeight = (int) (value + 0.5f);
            }

            return this;
        }

        /**
         * Stored as given, with no clamping to the screen.
         */
        public Builder setPosition(float x, float y) {
            mFloatConfig.mX = x;
            mFloatConfig.mY = y;
            return this;
        }

        /**
         * 设置优先级，数字类型
         */
        public Builder setPriority(int priority) {
            mFloatConfig.mPriority = priority;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            mFloatConfig.mDraggable = draggable;
            return this;
        }

        public Builder setAnchor(boolean anchor) {
            mFloatConfig.mAnchor = anchor;
            return this;
        }

        public Builder setGlobal(boolean global) {
            mFloatConfig.mGlobal = global;
            return this;
        }

        public Builder setOrientation(String orientation) {

            // A null or empty orientation is ignored, so "cover" or the last non-empty value
            // stays.
            if (TextUtils.isEmpty(orientation)) {
                return this;
            }

            mFloatConfig.mOrientation = orientation;
            return this;
        }

        public Builder setTargetId(String targetId) {

            // Null or empty input is skipped here and in setContentType and setContentUrl, so the
            // earlier value stays; setBizType, by contrast, stores null or empty as given.
            if (TextUtils.isEmpty(targetId)) {
                return this;
            }

            mFloatConfig.mTargetId = targetId;
            return this;
        }

        public Builder setContentType(String contentType) {

            if (TextUtils.isEmpty(contentType))
                return this;
            mFloatConfig.mContentType = contentType;
            return this;
        }

        public Builder setContentUrl(String contentUrl) {

            if (TextUtils.isEmpty(contentUrl))
                return this;
            mFloatConfig.mContentUrl = contentUrl;
            return this;
        }

        public Builder setBizType(String bizType) {
            mFloatConfig.mBizType = bizType;
            return this;
        }

        /**
         * Despite its name this is a setter, and it returns the builder like the others.
         */
        public Builder isShowNow(boolean showNow) {
            mFloatConfig.mShowNow = showNow;
            return this;
        }

        public Builder setVisible(boolean visible) {
            mFloatConfig.mVisible = visible;
            return this;
        }

        public Builder enableGesturePassThrough(boolean enable) {
            mFloatConfig.mEnableGesturePassThrough = enable;
            return this;
        }

        public Builder setPendingDismissDuration(long duration) {
            mFloatConfig.mPendingDismissDuration = duration;
            return this;
        }

        /**
         * 添加扩展字段
         */
        public Builder addExtra(String key, String value) {
            // HashMap semantics apply: a repeated key replaces the earlier value, and null keys
            // and values are accepted.
            mFloatConfig.mPropExtra.put(key, value);
            return this;
        }


        /**
         * Takes a boxed Boolean that is unboxed on assignment, so passing null throws a
         * NullPointerException.
         */
        public Builder wrapLayoutEnable(Boolean enable){
            mFloatConfig.mWrapLayoutEnable = enable;
            return this;
        }

        public void setSpanContext(SpanContext spanContext) {
            mFloatConfig.mSpanContext = spanContext;
        }

        /**
         * Returns the builder's own instance, so one builder should be used for a single config.
         */
        public FloatConfig build() {
            return mFloatConfig;
        }
    }


}
