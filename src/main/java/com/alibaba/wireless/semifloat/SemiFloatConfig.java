/*
 * Holds the display settings of a semi-float sheet, filled by a nested Builder that reads them
 * from query parameters of a launch URL. Most Builder setters ignore empty or invalid input, so
 * field defaults survive missing parameters; bizType, the booleans and extra props are stored as
 * given. The getters fill status and supported statuses lazily and add a leading # to colors.
 * While parsing, the Builder also rebuilds the content URL, forwarding each parameter it does not
 * consume and tagging the result with yacht=true.
 */
package com.alibaba.wireless.semifloat;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.actwindow.util.UriUtils;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatusHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SemiFloatConfig {

    /**
     * Stays 1.0 unless the URL carries a non-empty version.
     */
    private String version = "1.0";
    private String contentType;//内容类型
    private String contentUrl;//内容url
    private PeakStatus status;//默认状态
    private List<PeakStatus> supportStatus;//支持的状态

    /**
     * Only positive values replace this 24; zero, negative or unparsable input keeps it.
     */
    private float cornerRadius = 24;//圆角大小
    /**
     * Colors may be stored with or without #; the getters add it, so 33000000 reads as #33000000.
     */
    private String seekBarColor = "33000000";//顶部把手颜色
    private String maskColor = "B2000000";//蒙层颜色
    private String bizType = null;
    /**
     * These false defaults hold only for a Builder made from an empty URL; initFromUrl passes true
     * for showNow and strictMode when the parameters are absent.
     */
    private boolean showNow = false;
    private boolean isStrictMode = false;
    private boolean mHideNavBar = true;

    /**
     * Returned directly by getExtraProp, so callers can change this config's map.
     */
    private final Map<String, String> mExtraProp = new HashMap<>();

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
        // Reading fills the field, so the first call on an unset config stores HALF.
        if (status == null) {
            this.status = PeakStatus.HALF;
        }
        return status;
    }

    public List<PeakStatus> getSupportStatus() {
        if (supportStatus == null) {
            // The default list from PeakStatusHelper is stored on first read and returned on later
            // reads.
            supportStatus = PeakStatusHelper.getDefaultSupported();
        }
        return supportStatus;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public String getSeekBarColor() {
        if (seekBarColor.startsWith("#")) {
            return seekBarColor;
        }
        return "#" + seekBarColor;
    }

    public String getMaskColor() {
        if (maskColor.startsWith("#")) {
            return maskColor;
        }
        return "#" + maskColor;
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

    public boolean shouldHideNavBar() {
        return mHideNavBar;
    }

    public Map<String, String> getExtraProp() {
        return mExtraProp;
    }

    public static class Builder {
        public static final String TAG = "SemiFloatConfig.Builder";

        /**
         * Parameters listed here configure the sheet and are not forwarded into the content URL; a
         * new sheet parameter left off this list would also be copied into it. navhide is not
         * listed, so it is both kept as an extra prop and forwarded.
         */
        private static final String[] sConsumeKeys = new String[]{
                "contentUrl", "contentType", "version", "status",
                "supportStatus", "cornerRadius", "seekBarColor", "maskColor",
                "bizType", "showNow", "strictMode", "hideNavBar",
                "__decodeOnes__"
        };

        /**
         * The single config instance that every setter writes to and build returns.
         */
        private final SemiFloatConfig mBottomSheetConfig;

        public Builder(String url) {
            mBottomSheetConfig = new SemiFloatConfig();
            // An empty URL leaves every field at its declared default.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            initFromUrl(url);
        }

        private void initFromUrl(String url) {
            Uri uri = Uri.parse(url);
            String contentUrl = analyseContentUrl(uri);
            String cornerRadiusStr = uri.getQueryParameter("cornerRadius");
            // Zero is a value setCornerRadius ignores; for cornerRadius=abc the parse fails, a
            // warning is logged and the radius stays 24.
            float cornerRadius = 0;
            if (cornerRadiusStr != null) {
                try {
                    cornerRadius = Float.parseFloat(cornerRadiusStr);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "initFromUrl: parse cornerRadius error.");
                }
            }

            // Missing parameters leave defaults in place, except bizType and navhide, which are
            // stored even when null.
            setContentUrl(contentUrl);
            setContentType(uri.getQueryParameter("contentType"));
            setCornerRadius(cornerRadius);
            setMaskColor(uri.getQueryParameter("maskColor"));
            setSeekBarColor(uri.getQueryParameter("seekBarColor"));
            setVersion(uri.getQueryParameter("version"));
            setStatus(uri.getQueryParameter("status"));
            setSupportStatus(parseSupportedStatus(uri.getQueryParameter("supportStatus")));
            // Absent boolean parameters read as true here; only false or 0 turn them off.
            setShowNow(uri.getBooleanQueryParameter("showNow", true));
            setStrictMode(uri.getBooleanQueryParameter("strictMode", true));
            setHideNavBar(uri.getBooleanQueryParameter("hideNavBar", true));
            setBizType(uri.getQueryParameter("bizType"));

            addExtraProp("navhide", uri.getQueryParameter("navhide"));
        }

        private String analyseContentUrl(Uri uri) {
            String oneDecodeContentUrl = null;
            String decodeFlag = uri.getQueryParameter("__decodeOnes__");
            // getQueryParameter already decodes once; any flag value other than exactly 1 sends
            // the result through UriUtils.decode a second time.
            if (TextUtils.isEmpty(decodeFlag) || !decodeFlag.equals("1")) {
                //未标记为 1 时，再解码一次
                oneDecodeContentUrl = UriUtils.decode(uri.getQueryParameter("contentUrl"));
            } else {
                oneDecodeContentUrl = uri.getQueryParameter("contentUrl");
            }

            // 将非组件定义的参数全部透传到 contentUrl 中
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            List<String> consumeKeys = Arrays.asList(sConsumeKeys);
            Uri contentUri = Uri.parse(oneDecodeContentUrl);
            Uri.Builder contentBuilder = contentUri.buildUpon();
            // Each name appears once in the set and getQueryParameter returns its first value, so
            // a repeated parameter is forwarded once with that first value.
            for (String parameterName : queryParameterNames) {
                if (consumeKeys.contains(parameterName)) {
                    continue;
                }
                contentBuilder.appendQueryParameter(parameterName,
                        uri.getQueryParameter(parameterName));
            }
            // Appended on every build, even if the content URL already has a yacht parameter.
            contentBuilder.appendQueryParameter("yacht", "true");
            return contentBuilder.toString();
        }

        private List<String> parseSupportedStatus(String statusAnds) {
            List<String> statusList = new ArrayList<>();;
            if (!TextUtils.isEmpty(statusAnds)) {
                // Values are split on the pipe character, so x|y gives two entries; an empty or
                // null string gives an empty list.
                statusList.addAll(Arrays.asList(statusAnds.split("\\|")));
            }
            return statusList;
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

        public Builder setContentUrl(String contentUrl) {
            if (!TextUtils.isEmpty(contentUrl)) {
                mBottomSheetConfig.contentUrl = contentUrl;
            }
            return this;
        }

        public Builder setStatus(String statusStr) {
            PeakStatus status = PeakStatusHelper.getStatus(statusStr);
            // A name that maps to UNKNOWN leaves status null, so getStatus falls back to HALF.
            if (status != PeakStatus.UNKNOWN) {
                mBottomSheetConfig.status = status;
            }
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            if (cornerRadius > 0) {
                mBottomSheetConfig.cornerRadius = cornerRadius;
            }
            return this;
        }

        public Builder setSeekBarColor(String seekBarColor) {
            if (!TextUtils.isEmpty(seekBarColor)) {
                mBottomSheetConfig.seekBarColor = seekBarColor;
            }
            return this;
        }

        public Builder setMaskColor(String maskColor) {
            if (!TextUtils.isEmpty(maskColor)) {
                mBottomSheetConfig.maskColor = maskColor;
            }
            return this;
        }

        public Builder setBizType(String bizType) {
            // Unlike the string setters this has no guard, so a null or empty value overwrites the
            // field.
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

        public Builder setSupportStatus(List<String> statusStr) {
            List<PeakStatus> supportStatus = PeakStatusHelper.from(statusStr);
            // An empty result keeps the field null so getSupportStatus supplies the default list.
            if (!supportStatus.isEmpty()) {
                mBottomSheetConfig.supportStatus = supportStatus;
            }
            return this;
        }

        public Builder setHideNavBar(boolean hideNavBar) {
            mBottomSheetConfig.mHideNavBar = hideNavBar;
            return this;
        }

        public Builder addExtraProp(String key, String value) {
            // HashMap accepts null values, so navhide is stored under its key even when the URL
            // lacks it.
            mBottomSheetConfig.mExtraProp.put(key, value);
            return this;
        }

        public SemiFloatConfig build() {
            // Returns the same instance each time, so setters called after build still change the
            // config already handed out.
            return mBottomSheetConfig;
        }
    }
}
