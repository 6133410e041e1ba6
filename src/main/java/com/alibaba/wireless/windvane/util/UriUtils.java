/*
 * URL helpers for the web container: query-flag checks, splitting a URL string by character
 * indexes without parsing it as a Uri, guessing a MIME type from the path's extension, appending
 * and reading query parameters, and upgrading http to https. getMime consumes the eight-slot index
 * array produced by urlStringToSimpleUriPartIndexes. The HTTPS upgrade is driven by the WVSp
 * preference.
 */
package com.alibaba.wireless.windvane.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.windvane.sp.WVSp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriUtils {

    public final static int NONE_INDEX = -1;
    /**
     * Returned as is for strings without "://", so it is shared by every such caller and must not
     * be modified.
     */
    public final static int[] EMPTY_ARRAYS = {NONE_INDEX, NONE_INDEX, NONE_INDEX, NONE_INDEX,
            NONE_INDEX, NONE_INDEX, NONE_INDEX, NONE_INDEX};

    public static boolean checkSysWebViewStatus(Uri uri) {
        try {
            // Only the exact lowercase value "true" counts; any exception, such as a null or
            // opaque Uri, yields false.
            String paramValue = uri.getQueryParameter("wvUseSysWebView");
            if (!TextUtils.isEmpty(paramValue) && "true".equals(paramValue)) {
                return true;
            }
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    public static boolean checkUCNetwork(Uri uri) {
        try {
            String paramValue = null;
            // Same rule as checkSysWebViewStatus: only an exact "true" enables it, and any
            // exception yields false.
            paramValue = uri.getQueryParameter("wvUseUCNetwork");
            if (!TextUtils.isEmpty(paramValue) && "true".equals(paramValue)) {
                return true;
            }
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    /**
     * 计算出 url 中各部分的索引
     *
     * @param urlstr: scheme(\w)://domain.*(\w)/path*
     *
     * @return [host 起始, host 结束, path 起始, path 结束, query 起始, query 结束, fragment 起始, fragment 结束]
     */
    public static int[] urlStringToSimpleUriPartIndexes(String urlstr) {
        int host = urlstr.indexOf("://");
        if (host == NONE_INDEX) {
            return EMPTY_ARRAYS;
        }
        host += 3;
        int path = urlstr.indexOf('/', host);
        // Adding 1 turns a missing '?' from -1 into 0, which is why presence is tested with > 0;
        // path cannot be 0 because host is at least 3.
        int query = urlstr.indexOf('?', (path > 0 ? path : host)) + 1;
        int fragment = urlstr.indexOf('#', (query > 0 ? query : (path > 0 ? path : host))) + 1;

        // An absent part keeps start 0 (query, fragment) or -1 (path), with end -1.
        int endOfFragment = fragment > 0 ? urlstr.length() : NONE_INDEX;
        int endOfQuery = query > 0 ? (fragment > 0 ? fragment - 1 : urlstr.length()) : NONE_INDEX;
        int endOfPath = path > 0 ?
            (query > 0 ? query - 1 : (fragment > 0 ? fragment - 1 : urlstr.length()))
            : NONE_INDEX;
        int[] ret = new int[]{
            // host index
            host,
            // end of host
            ((host > 0) ? (path > 0 ? path : (query > 0 ? query : (fragment > 0 ? fragment : urlstr.length()))) : NONE_INDEX),
            // path
            path , endOfPath,
            // query
            query, endOfQuery,
            // fragment
            fragment, endOfFragment
        };
        return ret;
    }

    /**
     * 根据路径推断Mime
     */
    public static String getMime(String urlstr, int[] index) {
        String mime = null;
        // index[2] > 0 means a path exists; without one the result is null.
        if (index[2] > 0) {
            // Takes the text between the last '.' before the path end and that end; "/p/x.js"
            // yields "js", while "a.com/p" yields "com/p", matches nothing, and returns null.
            String type = urlstr.substring(urlstr.lastIndexOf('.', index[3]) + 1, index[3]);
            if ("js".equals(type)) {
                mime = "text/javascript";
            } else if ("css".equals(type)) {
                mime = "text/css";
            } else if ("jpg".equals(type) || "jpeg".equals(type)) {
                mime = "image/jpeg";
            } else if ("png".equals(type)) {
                mime = "image/png";
            } else if ("gif".equals(type)) {
                mime = "image/gif";
            } else if ("ico".equals(type)) {
                mime = "image/x-icon";
            } else if ("html".equals(type) || "htm".equals(type)) {
                mime = "text/html";
            }
        }
        return mime;
    }

    private static final String PRODUCT_URL = "^(http|https)://(\\w+).m.1688.com";
    public static boolean isProduct(String url) {
        // The pattern is compiled on each call; find() with the ^ anchor gives a prefix match on
        // scheme and host.
        Pattern pattern = Pattern.compile(PRODUCT_URL);
        Matcher m = pattern.matcher(url);
        return m.find();
    }

    public static boolean checkShowNativeTitle(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:x" are rejected before any query is read.
        if (uri.isOpaque()) {
            return false;
        }

        // A plain substring test, so "__showtitle__" anywhere in the raw query, including inside a
        // value, returns true.
        if (uri.getQuery() != null && uri.getQuery().contains("__showtitle__")) {
            return true;
        }

        // __existtitle__ is read but does not affect the result
        "1".equalsIgnoreCase(uri.getQueryParameter("__existtitle__"));

        return false;
    }

    public static String appendQuery(String urlStr, String key, String value) {
        try {
            Uri uri = Uri.parse(urlStr);
            // appendQueryParameter encodes the key and value; if parsing or building fails, the
            // original string comes back unchanged.
            return uri.buildUpon().appendQueryParameter(key, value).build().toString();
        } catch (Exception ignore) {
            // nothing
        }
        return urlStr;
    }

    public static String getQueryParameter(String url, String key) {
        try {
            Uri uri = Uri.parse(url);
            // Returns the decoded value, or null when the key is absent or parsing fails.
            return uri.getQueryParameter(key);
        } catch (Exception ignore) {
        }
        return null;
    }

    // change http to https
    public static String changeUrlSchemeToHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if(WVSp.getInstance().getForceHttps() && url.startsWith("http://")) {
            url = url.replaceFirst("http://", "https://");
        }
        return url;
    }

    public static String getHostAndPath(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost() + uri.getPath();
    }
}
