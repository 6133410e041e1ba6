/*
 * Copies a request-parameter map into a new JSONObject. Each string value that starts with '$' is
 * replaced by the pipe-data value it names, and nested maps are processed the same way by
 * recursion.
 */
package com.alibaba.wireless.container.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class KeyPathParserUtil {
    /**
     * 转换管线数据中keypath类型
     * @param hashKeyValue 为请求接口参数
     * @param pipeDataValue 为管线数值数据
     */
    public static Map<String,Object> keyPathReplaceUseNewMap(Map<String,Object> hashKeyValue,Map<String,Object> pipeDataValue) {
        Map<String, Object> keyPathMapNew = new JSONObject();
        if (hashKeyValue != null && hashKeyValue.size() > 0) {
            for (Map.Entry entry : hashKeyValue.entrySet()) {
                if (entry.getValue() instanceof String) {
                    String tempValue = ((String) entry.getValue());
                    if (tempValue.startsWith("$")) {
                        // Drops the first two characters and the last one, so '${userId}' looks up
                        // 'userId'. A '$' string shorter than three characters makes substring
                        // throw.
                        String newString = tempValue.substring(2, tempValue.length() - 1);
                        // A null pipe map or an absent key stores null under this key.
                        Object pipeValue = pipeDataValue != null ? pipeDataValue.get(newString) : null;
                        keyPathMapNew.put((entry.getKey()).toString(), pipeValue);
                    } else {
                        keyPathMapNew.put((entry.getKey()).toString(), tempValue);
                    }
                } else if(entry.getValue() instanceof Map){
                    Map entitySubMap = (Map)entry.getValue();
                    Object subEntityMap = keyPathReplaceUseNewMap(entitySubMap,pipeDataValue);
                    keyPathMapNew.put((entry.getKey()).toString(), subEntityMap);
                }else {
                    // Other values, lists included, are copied as they are, so '$' strings inside
                    // lists are not replaced.
                    keyPathMapNew.put((entry.getKey()).toString(), entry.getValue());
                }
            }
        }
        // Null or empty input gives an empty JSONObject, never null.
        return keyPathMapNew;
    }

}
