/*
 * Turns a URL's query parameters into a config map, renaming the short keys w, h and renderMode to
 * width, height and wxRenderMode on the way.
 */
package com.alibaba.wireless.roc.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Weex2ComponentConfigUtil {
    /**
     * Maps query keys to config keys; keys not listed here are kept as they are.
     */
    private static final Map<String,String> keyReplaceMap;
    static{
        keyReplaceMap = new HashMap<>();
        keyReplaceMap.put("w", "width");
        keyReplaceMap.put("h", "height");
        keyReplaceMap.put("renderMode", "wxRenderMode");
    }

    /**
     * A null or empty url gives an empty map; e.g. "page?w=300&renderMode=x&a=1" gives {width=300,
     * wxRenderMode=x, a=1}. If both "w" and "width" appear, whichever is processed later wins.
     */
    public static Map<String,String> getConfigFromUrl(String url){
        HashMap<String,String> config = new HashMap<>();
        if (TextUtils.isEmpty(url)){
            return config;
        }

        Uri uri = Uri.parse(url);
        Set<String> keyList = uri.getQueryParameterNames();

        for (String key : keyList){
            String value = uri.getQueryParameter(key);
            if (keyReplaceMap.containsKey(key) && !TextUtils.isEmpty(keyReplaceMap.get(key))){
                key = keyReplaceMap.get(key);
            }
            if (key == null || value == null){
                continue;
            }

            config.put(key,value);
        }

        return config;
    }
}
