package com.alibaba.wireless.ut.util;

import android.text.TextUtils;

/**
 * Turns a URL into a page name for tracking: host and path, without scheme, query, fragment and
 * file extension, as one camel-case word. "https://m.1688.com/page/offer-list.html?x=1" gives
 * "M1688ComPageOfferList".
 */
public class CamelCaseUtil {

    private CamelCaseUtil() {
    }

    /** Null or empty gives "". */
    public static String urlToCamelCase(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String s = url.trim();
        int cut = indexOfAny(s, '?', '#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        } else if (s.startsWith("//")) {
            s = s.substring(2);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        // A short all-letter extension on the last segment (".html", ".htm", ".jsp") is dropped.
        int slash = s.lastIndexOf('/');
        int dot = s.lastIndexOf('.');
        if (slash >= 0 && dot > slash) {
            String ext = s.substring(dot + 1);
            if (ext.length() > 0 && ext.length() <= 5 && ext.chars().allMatch(Character::isLetter)) {
                s = s.substring(0, dot);
            }
        }
        StringBuilder out = new StringBuilder(s.length());
        boolean upperNext = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                out.append(upperNext ? Character.toUpperCase(c) : c);
                upperNext = false;
            } else {
                upperNext = true;
            }
        }
        return out.toString();
    }

    private static int indexOfAny(String s, char a, char b) {
        int ia = s.indexOf(a);
        int ib = s.indexOf(b);
        if (ia < 0) {
            return ib;
        }
        if (ib < 0) {
            return ia;
        }
        return Math.min(ia, ib);
    }
}
