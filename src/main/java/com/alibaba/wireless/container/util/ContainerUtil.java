/*
 * Compares dotted version strings part by part as numbers. Also decides whether two URLs name the
 * same page by host, path and the first URL's query values, treating a path ending in htm the same
 * as one ending in html.
 */
package com.alibaba.wireless.container.util;

import android.net.Uri;
import android.text.TextUtils;

public class ContainerUtil {

    /**
     * 比较版本号大小
     *
     * @param version1 支持1.2.3格式
     * @param version2 支持1.2.3格式
     * @return 1, version1 > version2;  0 version1=version2;  -1 version1 < version2
     */
    public static int compareVersion(String version1, String version2) {

        // Stays 1 only on paths that overwrite it. Equal strings give 0 before any parsing.
        int result = 1;
        if (version1.equals(version2)) {
            result = 0;
        } else {
            String[] v1 = version1.split("\\.");
            String[] v2 = version2.split("\\.");
            int array1Length = v1.length;
            int array2Length = v2.length;
            int minLen = (array1Length > array2Length) ? array2Length : array1Length;
            for (int i = 0; i < minLen; i++) {
                if (!v1[i].equals(v2[i])) {
                    // Only the first differing part is parsed, so '1.10' is greater than '1.9'. A
                    // non-numeric part there throws NumberFormatException.
                    return Integer.parseInt(v1[i]) > Integer.parseInt(v2[i]) ? 1 : -1;
                }
            }
            // When every shared part is equal, the string with more parts wins, so '1.2.0' is
            // greater than '1.2'.
            if (array1Length != array2Length) {
                result = (array1Length > array2Length) ? 1 : -1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public static boolean isPathSame(String urlPath, String indicatorPath) {
        if (TextUtils.isEmpty(urlPath) || TextUtils.isEmpty(indicatorPath)) {
            return false;
        } else {
            // Appending 'l' makes '/a.htm' equal to '/a.html'. Other paths must match exactly.
            if (urlPath.endsWith("htm")) urlPath += "l";
            if (indicatorPath.endsWith("htm")) indicatorPath += "l";
            return urlPath.equals(indicatorPath);
        }
    }

    public static boolean isUrlSame(String url, String indicatorUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(indicatorUrl)) {
            return false;
        }

        Uri uri1 = Uri.parse(url);
        Uri uri2 = Uri.parse(indicatorUrl);
        // Both hosts must be non-empty and equal. Scheme and port are not compared.
        if (uri1 != null && uri2 != null
                && !TextUtils.isEmpty(uri1.getHost()) && !TextUtils.isEmpty(uri2.getHost())
                && uri1.getHost().equals(uri2.getHost())) {
            if (TextUtils.isEmpty(uri1.getPath()) || TextUtils.isEmpty(uri2.getPath())) {
                return false;
            } else {
                if (!isPathSame(uri1.getPath(), uri2.getPath())) {
                    return false;
                } else {
                    // Only the first URL's parameters are checked, so extra parameters on the
                    // indicator URL are ignored: '?a=1' matches '?a=1&b=2', but the reverse does
                    // not.
                    for (String key : uri1.getQueryParameterNames()) {
                        String value1 = uri1.getQueryParameter(key);
                        String value2 = uri2.getQueryParameter(key);
                        if (!value1.equals(value2)) return false;
                    }
                    return true;
                }
            }
        } else {
            return false;
        }
    }
}
