/*
 * Holds a popup's content URL, type, entry direction, mask colour and alpha, size and flags, plus
 * a string map of extras and an optional span context. Fields are only written through the nested
 * Builder. The Builder writes into one instance that it creates up front, and build() returns that
 * same instance, so Builder calls made after build() still change the returned config. Unset
 * fields keep the defaults given in their declarations.
 */
package com.alibaba.wireless.popwindow.core;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.opentracing.api.SpanContext;

import java.util.HashMap;
import java.util.Map;

public class PopWindowConfig {

    /**
     * 弹窗容器内容类型，分为 cybert、h5 和 weex2 三种
     */
    @StringDef({ContentType.Cybert, ContentType.H5, ContentType.Weex2})
    public @interface ContentType {
        // setContentType accepts any string; these constants are not checked against it.
        public static final String Cybert = "cybert";
        public static final String H5 = "h5";
        public static final String Weex2 = "weex2";
    }

    private String mContentUrl;

    private String mContentType;

    /**
     * Defaults kept when the Builder receives an empty string: orientation "fromBottom", a white
     * mask at alpha 0.5, and -1 for width and height, which PopPageWindow.Builder also passes for
     * a "fullscreen" or missing size.
     */
    private String mOrientation = "fromBottom";

    private String mWindowMaskColor = "#ffffff";

    private float mWindowMaskAlpha = 0.5f;

    private int mWidth = - 1;

    private int mHeight = - 1;

    private boolean mShowNow = false;

    private String mBizType;

    /**
     * Extras keyed by name; PopPageWindow's URL builder stores title, spanContext, navhide,
     * softInputMode and singleWebScene here, and the values may be null.
     */
    private Map<String, String> mPropExtra = new HashMap<>();

    private SpanContext mSpanContext;

    /**
     * Defaults to false when the Builder does not set it.
     */
    private boolean mStrictModel;

    private boolean mHideNavBar = true;

    private boolean mUnique = false;

    public String getOrientation() {
        return mOrientation;
    }

    public String getWindowMaskColor() {
        return mWindowMaskColor;
    }

    public float getWindowMaskAlpha() {
        return mWindowMaskAlpha;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public String getContentType() {
        return mContentType;
    }

    public boolean isShowNow() {
        return mShowNow;
    }

    public String getBizType() {
        return mBizType;
    }

    /**
     * Returns the map itself, so changes made by callers show up in this config.
     */
    public Map<String, String> getPropExtra() {
        return mPropExtra;
    }

    public SpanContext getSpanContext() {
        return mSpanContext;
    }

    public boolean isStrictModel() {
        return mStrictModel;
    }

    public boolean shouldHideNavBar() {
        return mHideNavBar;
    }

    public boolean isUnique() {
        return mUnique;
    }

    public static class Builder {

        private PopWindowConfig mPopWindowConfig;

        public Builder() {
            mPopWindowConfig = new PopWindowConfig();
        }

        public Builder setContentUrl(String url) {
            mPopWindowConfig.mContentUrl = url;
            return this;
        }

        public Builder setContentType(String type) {
            mPopWindowConfig.mContentType = type;
            return this;
        }

        public Builder setOrientation(String orientation) {
            if(TextUtils.isEmpty(orientation)) {
                return this;
            }
            mPopWindowConfig.mOrientation = orientation;
            return this;
        }

        /**
         * An empty value keeps white. A missing "#" is added, so "000000" becomes "#000000".
         * Invalid colours are rejected only later, when PopPageWindow parses them.
         */
        public Builder setWindowMaskColor(String colorStr) {
            if(TextUtils.isEmpty(colorStr)) {
                return this;
            }
            if(!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            mPopWindowConfig.mWindowMaskColor = colorStr;
            return this;
        }

        /**
         * An empty string keeps the current alpha. An unparseable one prints its stack trace and
         * stores 0.5. No range check is made, so "0.8" is stored as 0.8.
         */
        public Builder setWindowMaskAlpha(String alpha) {
            if(TextUtils.isEmpty(alpha)) {
                return this;
            }
            float alphaVal = 0.5f;
            try {
                alphaVal = Float.valueOf(alpha);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mPopWindowConfig.mWindowMaskAlpha = alphaVal;
            return this;
        }

        /**
         * With ratio set, the width is the real screen width times the value, truncated: 0.5 on a
         * 1080-pixel screen gives 540. Without it, 0.5 is added before truncation, which rounds
         * non-negative values: 99.6 gives 100.
         */
        public Builder setWidth(float width, boolean ratio) {
            mPopWindowConfig.mWidth = (int)(ratio ?
                    YtDisplayUtils.getScreenRealWidth(AppUtil.getApplication()) * width
            : width + 0.5f);
            return this;
        }

        /**
         * Works like setWidth(float, boolean), using the real screen height.
         */
        public Builder setHeight(float height, boolean ratio) {
            mPopWindowConfig.mHeight = (int)(ratio ?
                    YtDisplayUtils.getScreenRealHeight(AppUtil.getApplication()) * height
            : height + 0.5f);
            return this;
        }

        /**
         * The int overloads store the value unchanged, so -1 can be passed through.
         */
        public Builder setWidth(int width) {
            mPopWindowConfig.mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mPopWindowConfig.mHeight = height;
            return this;
        }

        public Builder setShowNow(boolean showNow) {
            mPopWindowConfig.mShowNow = showNow;
            return this;
        }

        public Builder setBizType(String bizType) {
            mPopWindowConfig.mBizType = bizType;
            return this;
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder addExtra(String key, String value) {
            mPopWindowConfig.mPropExtra.put(key, value);
            return this;
        }

        public Builder setSpanContext(SpanContext context) {
            mPopWindowConfig.mSpanContext = context;
            return this;
        }

        public Builder setStrictModel(boolean enable) {
            mPopWindowConfig.mStrictModel = enable;
            return this;
        }

        public Builder setHideNavBar(boolean hide) {
            mPopWindowConfig.mHideNavBar = hide;
            return this;
        }

        public Builder setUnique(boolean unique) {
            mPopWindowConfig.mUnique = unique;
            return this;
        }

        public PopWindowConfig build() {
            return mPopWindowConfig;
        }
    }
}
