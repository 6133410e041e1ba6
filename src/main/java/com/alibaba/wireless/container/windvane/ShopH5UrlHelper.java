/*
 * Matches one of three fixed winport prefixes and keeps the text after it. It puts the renders
 * winport base in front of that text and turns /pages/ and /modules/ into their singular forms.
 */
package com.alibaba.wireless.container.windvane;

import android.text.TextUtils;

/**
 * Rewrites winport shop URLs to the renders host; other URLs are returned unchanged.
 */
public final class ShopH5UrlHelper {

    public static final String TARGET_HOST_HTTP = "http://renders.1688.com";
    public static final String TARGET_HOST_HTTPS ="https://renders.1688.com";

    public static String convertUrlWithUrl(String string){
        if(TextUtils.isEmpty(string)){
            // Empty or null input throws instead of returning, so callers must catch the
            // exception.
            throw new NullPointerException("url is null");
        }

        boolean shouldHandle = false;
        String host = "";
        String tail = "";
        // Each substring index is its prefix's length: 25, 20 and 26 characters.
        if(string.startsWith("http://winport.m.1688.com")){
            host = "https://renders.1688.com/winport";
            tail = string.substring(25);
            shouldHandle = true;
        }else if(string.startsWith("//winport.m.1688.com")){
            shouldHandle = true;
            host = "https://renders.1688.com/winport";
            tail = string.substring(20);
        }else if(string.startsWith("https://winport.m.1688.com")){
            shouldHandle = true;
            host = "https://renders.1688.com/winport";
            tail = string.substring(26);
        }
        if(!shouldHandle){
            return string;
        }
        String  url = host + tail;
        // For example, a tail of /pages/a/modules/b becomes /page/a/module/b.
        if(url.contains("/pages/")){
            url = url.replace("/pages/","/page/");
        }
        if(url.contains("/modules/")){
            url = url.replace("/modules/","/module/");
        }

        if (url.startsWith("http:")) {
            url = url.replace("http:", "https:");
        }
        if(url.startsWith("//")){
            url = "https:" + url;
        }
        return url;
    }

}
