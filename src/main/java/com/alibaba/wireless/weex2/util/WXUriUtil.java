package com.alibaba.wireless.weex2.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Names of Weex pages for reports.
 */
public class WXUriUtil {

    /**
     * For a page URL, its host and path ("m.1688.com/page/index.html"), plus "?query" when
     * {@code keepQuery}; for anything that is not a URL, the text itself. Null or empty gives "".
     */
    public static String getRealNameFromNameOrUrl(String nameOrUrl, boolean keepQuery) {
        if (TextUtils.isEmpty(nameOrUrl)) {
            return "";
        }
        String text = nameOrUrl.startsWith("//") ? "https:" + nameOrUrl : nameOrUrl;
        Uri uri = Uri.parse(text);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return nameOrUrl;
        }
        StringBuilder sb = new StringBuilder(uri.getHost());
        if (uri.getPath() != null) {
            sb.append(uri.getPath());
        }
        if (keepQuery && !TextUtils.isEmpty(uri.getQuery())) {
            sb.append('?').append(uri.getQuery());
        }
        return sb.toString();
    }
}
