package com.alibaba.wireless.widget;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Reads and sets single query parameters of a URL string, leaving the rest of the URL (other
 * parameters, their order and the fragment) as it was.
 */
public class UriUtils {

    private UriUtils() {
    }

    /**
     * The decoded value of the first parameter named key, or null when the URL has none.
     */
    public static String getURLParamValue(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        String query = queryOf(url);
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                return eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            }
        }
        return null;
    }

    /**
     * Sets the parameter key to value: replaces every existing key=... pair in place, or adds it at
     * the end of the query (before any fragment). A null value removes the parameter. A null or
     * empty URL or key returns the URL unchanged.
     */
    public static String inputURL(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String fragment = "";
        String rest = url;
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            fragment = rest.substring(hash);
            rest = rest.substring(0, hash);
        }
        String base = rest;
        String query = null;
        int q = rest.indexOf('?');
        if (q >= 0) {
            base = rest.substring(0, q);
            query = rest.substring(q + 1);
        }
        StringBuilder out = new StringBuilder();
        boolean replaced = false;
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                if (key.equals(name)) {
                    if (replaced || value == null) {
                        continue;
                    }
                    pair = key + "=" + encode(value);
                    replaced = true;
                }
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(pair);
            }
        }
        if (!replaced && value != null) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(key).append('=').append(encode(value));
        }
        return out.length() > 0 ? base + "?" + out + fragment : base + fragment;
    }

    private static String queryOf(String url) {
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        int hash = url.indexOf('#', q);
        return hash >= 0 ? url.substring(q + 1, hash) : url.substring(q + 1);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
