/*
 * Reads and writes navigation bookkeeping kept as Intent extras, and converts between URLs and
 * extras. The counters nav_count and nav_redirect_count and the nav_chain list travel on the
 * Intent between hops. getFullUrl first strips these, plus key_skip_next_mapping, through
 * removeSpecParam, so only the caller's own String extras are merged back into the URL.
 * parseUrlParam and parseFragmentParam move URL pieces the other way, into extras. The remaining
 * methods compare, slice or clean URL strings.
 */
package com.alibaba.wireless.nav.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public class NTool {
    /**
     * 将Url和Intent中的数据合并到一起，转成一个String
     * @param from originUri
     * @param to originIntent
     * @return originUriWithParams
     */
    public static String getFullUrl(Uri from, Intent to) {
        // This mutates the caller's Intent: after this call the counters and the chain are gone
        // from it, not just left out of the URL.
        removeSpecParam(to);
        // merge uri
        Bundle bundle = to.getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            StringBuilder paramSB = new StringBuilder();
            for (String key : bundle.keySet()) {
                // The keys URL and nav_url are skipped, and only String values are appended,
                // unencoded. Ints, lists and other extra types are ignored.
                if ("URL".equals(key) || "nav_url".equals(key)) continue;
                Object value = bundle.get(key);
                if (value instanceof String) {
                    paramSB.append(key);
                    paramSB.append("=");
                    paramSB.append(value);
                    paramSB.append("&");
                }
            }
            String param = paramSB.toString();
            // Drops the trailing '&', so 'a=1&b=2&' becomes 'a=1&b=2'. When no String extras
            // qualify, param stays empty and the bare Uri is returned.
            if (param.length() > 1) {
                param = param.substring(0, param.length() - 1);
            }
            if (TextUtils.isEmpty(param)) {
                return from.toString();
            }
            String url = from.toString();
            return url.contains("?") ?
                    url + "&" + param :
                    url + "?" + param;
        } else {
            return from.toString();
        }
    }

    /**
     * 更新XAction链
     */
    public static void updateNavChain(String nav, Intent to) {
        ArrayList<String> navChain;
        // A new list is created only when the extra is absent. An existing list is appended to in
        // place and written back. If reading it yields null, nothing is added and null is stored.
        if (!to.hasExtra("nav_chain")) {
            navChain = new ArrayList<>();
        } else {
            navChain = to.getStringArrayListExtra("nav_chain");
        }
        if (navChain != null) {
            navChain.add(nav);
        }
        to.putStringArrayListExtra("nav_chain", navChain);
    }

    /**
     * 遍历Nav-Chain
     */
    public static String getNavChain(Intent from) {
        ArrayList<String> navChain = from.getStringArrayListExtra("nav_chain");
        // For the chain [a, b] the output is 'Nav-Chain:\n** a\n** b\n'. A missing or empty chain
        // gives ''.
        if (navChain != null && !navChain.isEmpty()) {
            StringBuilder navChainSB = new StringBuilder();
            navChainSB.append("Nav-Chain:\n");
            for (String nav : navChain) {
                navChainSB.append("** ");
                navChainSB.append(nav);
                navChainSB.append("\n");
            }
            return navChainSB.toString();
        } else {
            return "";
        }
    }

    /**
     * 解析 {#...} 片段
     */
    public static void parseFragmentParam(String fragment, Intent to) {
        if (!TextUtils.isEmpty(fragment)) {
            to.putExtra("fragment", fragment);
        }
    }

    /**
     * 解析通用Url中的参数
     */
    public static void parseUrlParam(String param, Intent to) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // Each pair is split on its first '=' only, so 'a=b=c' gives key 'a' and value 'b=c', and
        // 'a=' gives an empty value. Pairs with no '=' are skipped. Values are stored exactly as
        // written, without decoding.
        String[] params = param.split("&");
        for (String p : params) {
            String[] kv = splitFirst(p, "=");
            if (kv == null || kv.length != 2) {
                continue;
            }
            to.putExtra(kv[0], kv[1]);
        }
    }

    /**
     * @param source 源字符串
     * @param t 指定符
     * @return 使用指定符把源字符串分割为两部分的字符数组
     */
    private static String[] splitFirst(String source, String t) {
        if (TextUtils.isEmpty(source)) {
            return null;
        } else if (TextUtils.isEmpty(t)) {
            return null;
        } else if (!source.contains(t)) {
            return null;
        } else {
            // For example, 'ABC=' yields ['ABC', ''] and '=x' yields ['', 'x'].
            int index = source.indexOf(t);
            String[] result = new String[2];
            result[0] = source.substring(0, index); // 找到的是 key
            if (index + t.length() < source.length()) {
                result[1] = source.substring(index + t.length()); // 没找到的是 value
            } else {
                // ABC= 的情况
                result[1] = "";
            }
            return result;
        }
    }

    /**
     * Nav Redirect Count Get/Set
     */
    public static void removeRedirectCount(Intent i) {
        if (i == null) {
            return;
        }
        i.removeExtra("nav_redirect_count");
    }

    public static int getRedirectCount(Intent to) {
        if (to == null) {
            // -1 means no redirect has been counted yet, so the first increaseRedirectCount stores
            // and returns 0.
            return -1;
        }
        return to.getIntExtra("nav_redirect_count", -1);
    }

    /**
     * Nav Count Get/Set
     */
    public static int getNavCount(Intent to) {
        if (to == null) {
            return 0;
        }
        // The default is 0, so the first increaseNavCount stores and returns 1.
        return to.getIntExtra("nav_count", 0);
    }

    public static int increaseNavCount(Intent to) {
        if (to == null) {
            return -1;
        }
        int navCount = getNavCount(to);
        // The pre-increment makes the returned value equal the stored one. A null Intent returns
        // -1 without storing anything.
        to.putExtra("nav_count", ++navCount);
        return navCount;
    }

    public static int increaseRedirectCount(Intent to) {
        if (to == null) {
            return -1;
        }
        int redirectCount = getRedirectCount(to);
        to.putExtra("nav_redirect_count", ++redirectCount);
        return redirectCount;
    }

    public static void removeSpecParam(Intent i) {
        if (i == null) {
            return;
        }
        // 移除 nav_count
        i.removeExtra("nav_count");
        // 移除 nav_redirect_count
        i.removeExtra("nav_redirect_count");
        // 移除 nav_chain
        i.removeExtra("nav_chain");
        // 移除 key_skip_next_mapping
        i.removeExtra("key_skip_next_mapping");
    }

    /**
     * 两个url都去掉http:和https:后进行比较
     */
    public static boolean compareUrlWithOutSchema(String url1, String url2) {
        if(url1 == null || url2 == null){
            return false;
        }
        if(url1.equals(url2)){
            return true;
        }
        String urlWithOutHttpSchema1 = UrlParser.getUrlWithOutHttpScheme(UrlParser.getUrl(url1));
        String urlWithOutHttpSchema2 = UrlParser.getUrlWithOutHttpScheme(UrlParser.getUrl(url2));
        if(urlWithOutHttpSchema1.equals(urlWithOutHttpSchema2)){
            return true;
        }
        return false;
    }

    /**
     * 根据url获取不带#号的Query
     */
    public static String getQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int start;
        int end = url.length();
        // The query runs from just after the first '?' to the first '#', or to the end of the
        // string. A '#' placed before the '?' makes end < start and returns ''. For example,
        // 'a?x=1#f' gives 'x=1'.
        if (url.contains("?")) {
            start = url.indexOf("?") + 1;
            if (url.contains("#")) {
                end = url.indexOf("#");
            }
            if (end < start) {
                return "";
            }
            return url.substring(start, end);
        }
        return "";
    }

    /**
     * 去掉url末尾的#wing
     */
    public static Uri disposeString(Uri uri) {
        String url = uri.toString();
        // String.replace removes every '#wing' occurrence in the URL, not only the trailing one
        // that triggered the check.
        if (url.endsWith("#wing")) {
            String targetUrl = url.replace("#wing","");
            return Uri.parse(targetUrl);
        } else {
            return uri;
        }
    }
}
