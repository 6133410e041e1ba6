/*
 * Merges the query parameters of one URL into another and rebuilds the destination URL with them.
 */
package com.alibaba.wireless.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    public static String mergerUrlQuery(String source, String dest) {
        try {
            // 解析source URL
            URI uri1 = new URI(source);
            // 解析dest URL
            URI uri2 = new URI(dest);

            // 获取query参数
            Map<String, String> queryParams1 = getQueryParameters(uri1.getRawQuery());
            Map<String, String> queryParams2 = getQueryParameters(uri2.getRawQuery());

            // merger query参数
            queryParams2.remove("a");
            queryParams2.remove("e");
            queryParams2.putAll(queryParams1);

            // 重构URL
            StringBuilder mergedUrlBuilder = new StringBuilder(uri2.getScheme());
            mergedUrlBuilder.append("://");
            mergedUrlBuilder.append(uri2.getRawAuthority()).append(uri2.getRawPath());

            // 拼接query参数
            if (!queryParams2.isEmpty()) {
                mergedUrlBuilder.append("?");
                for (Map.Entry<String, String> param : queryParams2.entrySet()) {
                    mergedUrlBuilder.append(param.getKey()).append("=").append(param.getValue()).append("&");
                }
                mergedUrlBuilder.deleteCharAt(mergedUrlBuilder.length() - 1); // 删除最后一个&
            }
            if (uri2.getRawFragment() != null) {
                mergedUrlBuilder.append("#").append(uri2.getRawFragment());
            }

            return mergedUrlBuilder.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * Splits on & and then on =, so for a=b=c the value is only b; a part without = maps to "",
     * and a later duplicate key overwrites an earlier one. A null query gives an empty map.
     */
    private static Map<String, String> getQueryParameters(String query) {
        Map<String, String> queryParams = new HashMap<>();
        if (query != null) {
            String[] params = query.split("&");
            for (String param : params) {
                String[] entry = param.split("=");
                queryParams.put(entry[0], entry.length > 1 ? entry[1] : "");
            }
        }
        return queryParams;
    }
}
