/*
 * Builds a cached user-agent string from the device model, OS release, app version, TTID and
 * screen size. Reads the screen pixel size from the application's display metrics. Also turns the
 * WebView cookie string for a URL into a key-value map.
 */
package com.alibaba.wireless.container.util;

import android.os.Build;
import android.taobao.windvane.WVCookieManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    /**
     * Cached user agent. It is filled on the first assembleUserAgent call and reused after that.
     */
    private static String sDefaultUA = null;

    public static String assembleUserAgent() {
        // Built only once, so later calls return the first string even if the screen size or any
        // other input changes.
        if (TextUtils.isEmpty(sDefaultUA)) {
            String model = android.os.Build.MODEL;
            String version = android.os.Build.VERSION.RELEASE;
            String appVersion = AppUtil.getVersionName();
            String ttid = AppUtil.getTTID();
            String resolution = getScreenWidth() + "x" + getScreenHeight();
            sDefaultUA = model + "(Android/" + version + ") AliApp(1688/"
                    + appVersion + ") TTID/" + ttid
                    + " " + resolution;
        }
        return sDefaultUA;
    }

    public static int getScreenWidth() {
        // 获取屏幕分辨率
        DisplayMetrics dm = AppUtil.getApplication().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        // 获取屏幕分辨率
        DisplayMetrics dm = AppUtil.getApplication().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static Map<String, String> getCookie(String url) {
        Map<String, String> cookieMap = null;
        String cookie = WVCookieManager.getCookie(url);

        if (!TextUtils.isEmpty(cookie)) {
            // Each double quote becomes two backslashes followed by a quote, before the string is
            // split into pairs.
            cookie = cookie.replace("\"", "\\\\\"");
            String[] cookieArr = cookie.split(";");
            cookieMap = new HashMap<String, String>();
            for (String c : cookieArr) {
                // Splits at the first '=' only, so values that contain '=' stay whole. Pairs with
                // no value or an empty value, such as 'flag' or 'a=', are skipped.
                String[] strs = c.split("=", 2);
                if (strs.length > 1 && strs[1].length() > 0) {
                    cookieMap.put(strs[0].trim(), strs[1].trim());
                }
            }
        }
        // Null when there is no cookie at all; an empty map when no pair has a value.
        return cookieMap;
    }
}
