/*
 * Static URL helpers that percent-encode or decode strings as UTF-8 and strip query strings. Each
 * returns null for null or empty input and null when the operation fails.
 */
package com.alibaba.wireless.actwindow.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UriUtils {

    /**
     * utf-8 解码
     */
    public static String decode(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String result = null;
        try {
            // URLDecoder also turns + into a space, so form-encoded text decodes to spaces.
            result = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * utf-8 编码
     */
    public static String encode(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String result = null;
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String urlWithoutQuery(String inputUrl) {
        if (TextUtils.isEmpty(inputUrl)) {
            return null;
        }
        try {
            // Keeps the scheme, authority, path and fragment; for example, "/p?a=1#top" becomes
            // "/p#top".
            return Uri.parse(inputUrl).buildUpon().clearQuery().build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
