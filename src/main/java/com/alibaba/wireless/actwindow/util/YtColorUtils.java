/*
 * Normalizes color strings so they carry a leading #.
 */
package com.alibaba.wireless.actwindow.util;

public class YtColorUtils {
    // 缺少 # 前缀时补上，空值返回 null
    public static String formatColorStr(String hexColorStr) {
        String originHexColorStr = hexColorStr;
        if (originHexColorStr == null || originHexColorStr.isEmpty()) {
            return null;
        }
        // Example: "ff0000" becomes "#ff0000", while an input that already starts with # is
        // returned unchanged.
        if (originHexColorStr.startsWith("#")) {
            return originHexColorStr;
        }
        String newHexColorStr = "#";
        newHexColorStr += originHexColorStr;
        return newHexColorStr;
    }
}
