/*
 * Holds the display settings for a bottom sheet, filled by the nested Builder either through
 * setters or by parsing a launch URL. initFromUrl pulls the content URL from the query, forwards
 * non-consumed parameters onto it, and reads the corner radius, colors, status and a "|" separated
 * list of supported statuses, per-status height ratios, and boolean flags. Most setters ignore
 * empty or invalid input, so the field defaults survive. Getters fill status and supported
 * statuses lazily with defaults and normalize colors through YtColorUtils on every read. build
 * returns the Builder's single instance rather than a copy.
 */
package com.alibaba.wireless.bottomsheet.core;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.actwindow.util.UriUtils;
import com.alibaba.wireless.actwindow.util.YtColorUtils;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatusHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BottomSheet 的配置
 */

public class BottomSheetConfig {

    private String version = "1.0";
    private String contentType = "h5";
    private String contentUrl;

    /**
     * Null until a known status is set; getStatus replaces null with HALF on first read.
     */
    private PeakStatus status;
    /**
     * Null unless a non-empty parsed list is set; getSupportStatus fills it from
     * PeakStatusHelper's defaults on first read.
     */
    private List<PeakStatus> supportStatus;
    private float cornerRadius = 24f;
    /**
     * Stored as given and formatted only when read through getSeekBarColor.
     */
    private String seekBarColor = "33000000";
    private String maskColor = "B2000000";
    private String bizType = null;
    private boolean showNow = false;
    private boolean isStrictMode = false;
    private boolean mHideNavBar = true;
    private boolean mCanSlidOff = true;
    private boolean mShowGuide = true;
    private boolean mDraggable = true;
    private boolean mCanSoftInputLinkage = true;
    private boolean canCanceledOnTouchOutside = true;

    /**
     * initFromUrl stores navhide and innerScrollStatus here even when they are absent, in which
     * case the value is null.
     */
    private final Map<String, String> mExtraProp = new HashMap<>();

    public static class Builder {

        private final BottomSheetConfig mBottomSheetConfig = new BottomSheetConfig();

        /**
         * Query keys that the sheet itself consumes; analyseContentUrl forwards every other key of
         * the launch URL to the content URL.
         */
        private static final String[] sConsumeKeys = new String[]{
                "contentUrl",
                "contentType",
                "version",
                "status",
                "supportStatus",
                "cornerRadius",
                "supportSlidOff",
                "draggable",
                "showGuide",
                "seekBarColor",
                "maskColor",
                "bizType",
                "showNow",
                "strictMode",
                "hideNavBar",
                "navhide",
                "innerScrollStatus",
                "__decodeOnes__"
        };

        public Builder() {

        }

        public Builder(String url) {
            // A null or empty URL leaves every field at its default.
            if (!TextUtils.isEmpty(url)) {
                initFromUrl(url);
            }
        }

        private void initFromUrl(String url) {
            Uri uri = Uri.parse(url);

            String contentUrl = analyseContentUrl(uri);
            String out = uri.getQueryParameter("cornerRadius");
            // Stays 0 when the parameter is missing or unparsable, and setCornerRadius ignores
            // values of 0 or less. For example, "cornerRadius=abc" keeps the default of 24.
            float v = 0f;
            if (out != null) {
                try {
                    v = Float.parseFloat(out);
                } catch (NumberFormatException e) {
                    Log.w("SemiFloatConfig.Builder", "initFromUrl: parse cornerRadius error.");
                }
            }
            // setSupportStatus must run before initSupportStatusRatio, which reads the parsed
            // list. Absent booleans default to true here, so a URL without showNow or strictMode
            // turns both on, while the plain constructor leaves them false.
            setContentUrl(contentUrl)
                    .setContentType(uri.getQueryParameter("contentType"))
                    .setCornerRadius(v)
                    .setMaskColor(uri.getQueryParameter("maskColor"))
                    .setSeekBarColor(uri.getQueryParameter("seekBarColor"))
                    .setVersion(uri.getQueryParameter("version"))
                    .setStatus(uri.getQueryParameter("status"))
                    .setSupportStatus(parseSupportedStatus(uri.getQueryParameter("supportStatus")))
                    .initSupportStatusRatio(uri)
                    .setShowNow(uri.getBooleanQueryParameter("showNow", true))
                    .setShowGuide(uri.getBooleanQueryParameter("showGuide", true))
                    .setStrictMode(uri.getBooleanQueryParameter("strictMode", true))
                    .setHideNavBar(uri.getBooleanQueryParameter("hideNavBar", true))
                    .canSlidOff(uri.getBooleanQueryParameter("supportSlidOff", true))
                    .setDraggable(uri.getBooleanQueryParameter("draggable", true))
                    .setCanSoftInputLinkage(uri.getBooleanQueryParameter("canSoftInputLinkage", true))
                    .setCanceledOnTouchOutside(uri.getBooleanQueryParameter("canCanceledOnTouchOutside", true))
                    .setBizType(uri.getQueryParameter("bizType"))
                    .addExtraProp("navhide", uri.getQueryParameter("navhide"))
                    .addExtraProp("innerScrollStatus", uri.getQueryParameter("innerScrollStatus"));
        }

        private String analyseContentUrl(Uri uri) {
            // Uri.getQueryParameter already decodes once. With "__decodeOnes__=1" that result is
            // used as-is; otherwise UriUtils.decode decodes contentUrl a second time.
            String oneDecode = uri.getQueryParameter("__decodeOnes__");
            String url;
            if (!TextUtils.isEmpty(oneDecode) && oneDecode.equals("1")) {
                url = uri.getQueryParameter("contentUrl");
            } else {
                url = UriUtils.decode(uri.getQueryParameter("contentUrl"));
            }

            // getQueryParameterNames yields each key once and getQueryParameter returns its first
            // value, so repeated keys are forwarded once. For example,
            // "...?contentUrl=X&status=half&from=home" yields X with "from=home&yacht=true"
            // appended.
            Set<String> keys = uri.getQueryParameterNames();
            List<String> consumeList = Arrays.asList(sConsumeKeys);

            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (String key : keys) {
                if (consumeList.contains(key)) {
                    continue;
                }

                String value = uri.getQueryParameter(key);
                uriBuilder.appendQueryParameter(key, value);
            }

            uriBuilder.appendQueryParameter("yacht", "true");

            return uriBuilder.toString();
        }

        private List<String> parseSupportedStatus(String out) {
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(out)) {
                // The pipe is escaped because split takes a regex. For example, "half|full" gives
                // ["half", "full"]; empty input gives an empty list, which setSupportStatus
                // ignores.
                String[] strings = out.split("\\|");
                list.addAll(Arrays.asList(strings));
            }
            return list;
        }

        public Builder setVersion(String version) {
            if (!TextUtils.isEmpty(version)) {
                mBottomSheetConfig.version = version;
            }
            return this;
        }

        public Builder setContentType(String contentType) {
            if (!TextUtils.isEmpty(contentType)) {
                mBottomSheetConfig.contentType = contentType;
            }
            return this;
        }

        public Builder setContentUrl(String temp) {
            if (!TextUtils.isEmpty(temp)) {
                mBottomSheetConfig.contentUrl = temp;
            }
            return this;
        }

        public Builder setStatus(String s) {
            PeakStatus status = PeakStatusHelper.getStatus(s);
            // An unrecognized string maps to UNKNOWN and leaves the previous status, or the lazy
            // HALF default.
            if (status != PeakStatus.UNKNOWN) {
                mBottomSheetConfig.status = status;
            }
            return this;
        }

        /**
         * 设置圆角
         *
         * @param cornerRadius 圆角的弧度（如果不大于 0，则不设置）
         * @return Builder
         */
        public Builder setCornerRadius(float cornerRadius) {
            if (cornerRadius > 0) {
                mBottomSheetConfig.cornerRadius = cornerRadius;
            }
            return this;
        }

        /**
         * 设置拖动条颜色（如果为空，则不设置）
         *
         * @param temp 颜色
         * @return Builder
         */
        public Builder setSeekBarColor(String temp) {
            if (!TextUtils.isEmpty(temp)) {
                mBottomSheetConfig.seekBarColor = temp;
            }
            return this;
        }

        public Builder setMaskColor(String alphaColor) {
            if (!TextUtils.isEmpty(alphaColor)) {
                mBottomSheetConfig.maskColor = alphaColor;
            }
            return this;
        }

        public Builder setBizType(String bizType) {
            // Unlike the string setters, this writes null or empty values too.
            mBottomSheetConfig.bizType = bizType;
            return this;
        }

        public Builder setShowNow(boolean showNow) {
            mBottomSheetConfig.showNow = showNow;
            return this;
        }

        public Builder setStrictMode(boolean strictMode) {
            mBottomSheetConfig.isStrictMode = strictMode;
            return this;
        }

        public Builder setSupportStatus(List<String> supportStatus) {
            List<PeakStatus> supportStatusName = PeakStatusHelper.from(supportStatus);
            // An empty mapping leaves supportStatus null so the getter can supply the defaults.
            if (!supportStatusName.isEmpty()) {
                mBottomSheetConfig.supportStatus = supportStatusName;
            }
            return this;
        }

        /**
         * 半屏支持的展示状态高度比例初始化
         *
         * @param uri 打开半屏的 url
         */
        private Builder initSupportStatusRatio(Uri uri) {
            // Only statuses parsed from supportStatus are checked. For each status that allows
            // customization, a query parameter named after that status is parsed as a float and
            // handed to PeakStatusHelper, not stored in this config.
            if (mBottomSheetConfig.supportStatus == null) {
                return this;
            }

            for (PeakStatus name : mBottomSheetConfig.supportStatus) {
                if (!PeakStatusHelper.isStatusCustomizationSupported(name.getName())) {
                    continue;
                }
                String out = uri.getQueryParameter(name.getName());
                if (out != null) {
                    try {
                        float v = Float.parseFloat(out);
                        PeakStatusHelper.setLegalSupportStatusHeight(name, v);
                    } catch (NumberFormatException e) {
                        Log.w("SemiFloatConfig.Builder", "initFromUrl: parse support status ratio error.");
                    }

                }
            }

            return this;
        }

        public Builder setHideNavBar(boolean hideNavBar) {
            mBottomSheetConfig.mHideNavBar = hideNavBar;
            return this;
        }

        public Builder canSlidOff(boolean canSlidOff) {
            mBottomSheetConfig.mCanSlidOff = canSlidOff;
            return this;
        }

        public Builder setShowGuide(boolean showGuide) {
            mBottomSheetConfig.mShowGuide = showGuide;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            mBottomSheetConfig.mDraggable = draggable;
            return this;
        }

        public Builder setCanSoftInputLinkage(boolean canSoftInputLinkage) {
            mBottomSheetConfig.mCanSoftInputLinkage = canSoftInputLinkage;
            return this;
        }

        public Builder addExtraProp(String key, String value) {
            // Null values are stored as given; a repeated key replaces the earlier value.
            mBottomSheetConfig.mExtraProp.put(key, value);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canCanceledOnTouchOutside) {
            mBottomSheetConfig.canCanceledOnTouchOutside = canCanceledOnTouchOutside;
            return this;
        }

        public BottomSheetConfig build() {
            // Returns the same object each time, so setters called after build still change
            // configs that were already returned.
            return mBottomSheetConfig;
        }
    }

    public String getVersion() {
        return version;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public PeakStatus getStatus() {
        if (status == null) {
            // The default is written back to the field, so later reads return the same value.
            status = PeakStatus.HALF;
        }
        return status;
    }

    public List<PeakStatus> getSupportStatus() {
        if (supportStatus == null) {
            supportStatus = PeakStatusHelper.getDefaultSupported();
        }
        return supportStatus;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public boolean canSoftInputLinkage() {
        return mCanSoftInputLinkage;
    }

    public String getSeekBarColor() {
        // Formatted on each call from the raw stored string.
        return YtColorUtils.formatColorStr(seekBarColor);
    }

    public String getMaskColor() {
        return YtColorUtils.formatColorStr(maskColor);
    }

    public String getBizType() {
        return bizType;
    }

    public boolean isShowNow() {
        return showNow;
    }

    public boolean isStrictMode() {
        return isStrictMode;
    }

    /**
     * 是否需要隐藏导航栏
     */
    public boolean shouldHideNavBar() {
        return mHideNavBar;
    }

    /**
     * 是否允许最低化点击空白处或者下滑关闭
     */
    public boolean canSlidOff() {
        return mCanSlidOff;
    }

    public boolean showGuide() {
        return mShowGuide;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public boolean getCanceledOnTouchOutside() {
        return canCanceledOnTouchOutside;
    }

    public Map<String, String> getExtraProp() {
        // Returns the live map, so callers' changes affect this config.
        return mExtraProp;
    }
}
