/*
 * Reads query parameters from a protocol URL with Android's Uri, either a single value by key or
 * all of them as a map.
 */
package com.alibaba.wireless.cybertron.binding;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LayoutProtocolUrlParse {
    public static String parse(String protocolUrl, String key){
        // An empty URL or key gives "", but a parameter missing from the URL gives null.
        if (TextUtils.isEmpty(protocolUrl) || TextUtils.isEmpty(key)) return "";

        Uri uri = Uri.parse(protocolUrl);
        String value = uri.getQueryParameter(key);
        return value;
    }
    public static Map<String, String> parse(String protocolUrl){
        Map<String, String> paramMap = new HashMap<>();
        if (TextUtils.isEmpty(protocolUrl)) return paramMap;

        Uri uri = Uri.parse(protocolUrl);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // When a name repeats, getQueryParameter keeps only its first value.
        for (String paramKey : queryParameterNames){
            paramMap.put(paramKey, uri.getQueryParameter(paramKey));
        }
        return paramMap;
    }
}
