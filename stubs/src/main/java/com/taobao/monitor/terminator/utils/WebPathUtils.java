// Stand-in for the white-screen detector: host and path of a URL, without scheme, query or fragment.
package com.taobao.monitor.terminator.utils;

public class WebPathUtils {
    public static String getUrlPath(String url) {
        if (url == null) return "";
        String s = url.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) s = s.substring(scheme + 3);
        else if (s.startsWith("//")) s = s.substring(2);
        int cut = s.length();
        int q = s.indexOf('?');
        if (q >= 0) cut = Math.min(cut, q);
        int h = s.indexOf('#');
        if (h >= 0) cut = Math.min(cut, h);
        s = s.substring(0, cut);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }
}
