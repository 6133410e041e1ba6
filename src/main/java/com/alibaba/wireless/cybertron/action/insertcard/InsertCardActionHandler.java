/*
 * Handles the "InsertCard" action by turning the action JSON into an ActionBean and sending a POST
 * mtop request built from its requestConfig. Parameter values written as "${path}" are resolved
 * against paramMapping, which is filled from the fragment's last click parameters. The response
 * data is walked down by the dot-separated dataKey, and the JSON object it reaches is passed to
 * the fragment's insertCard together with the insert offset and the taskId. paramMapping lives as
 * long as the handler: each call adds to it and overwrites existing keys, and nothing ever removes
 * keys.
 */
package com.alibaba.wireless.cybertron.action.insertcard;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.cybertron.action.insertcard.data.ActionBean;
import com.alibaba.wireless.cybertron.bundle.CybertronFragment;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.rehoboam.action.IActionHandler;

import java.util.HashMap;
import java.util.Map;

public class InsertCardActionHandler implements IActionHandler {

    private CybertronFragment cybertronFragment;
    /**
     * Lookup source for "${...}" parameters. Keys from earlier clicks stay here unless a later
     * click parameter overwrites them.
     */
    private Map<String, String> paramMapping = new HashMap<>();

    public InsertCardActionHandler(CybertronFragment cybertronFragment) {
        this.cybertronFragment = cybertronFragment;
    }

    @Override
    public String getActionName() {
        return "InsertCard";
    }

    @Override
    public String getBizCode() {
        return "common";
    }

    @Override
    public void handleAction(JSONObject actionData) {

        // Converts the action data to a string and parses it back to bind it to ActionBean.
        // Without a requestConfig no request is sent and nothing is inserted.
        ActionBean actionBean = JSONObject.parseObject(actionData.toJSONString(), ActionBean.class);
        if (actionBean == null || actionBean.requestConfig == null) {
            return;
        }

        //请求参数替换规则
        if (cybertronFragment.getLastClickParam() != null) {
            // This must run before createMtopDecisionApi, because keyPathReplace reads
            // paramMapping while it builds the request parameters.
            paramMapping.putAll(cybertronFragment.getLastClickParam());
        }

        MtopApi mtopApi = createMtopDecisionApi(actionBean.requestConfig);
        NetRequest netRequest = new NetRequest(mtopApi, POJOResponse.class);
        netRequest.setMethodPost(true);
        ServiceManager.get(NetService.class).asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {

                try {
                    // A card is inserted only when both the transport and the API report success.
                    // Any other result is dropped without notice.
                    if (netResult.isSuccess() && netResult.isApiSuccess()) {
                        //返回成功
                        if (((POJOResponse) netResult.getData()).getData() != null) {
                            //根据dataKey截取datas
                            JSONObject dataJson = ((POJOResponse) netResult.getData()).getData();
                            if (!TextUtils.isEmpty(actionBean.dataKey)) {
                                // Walks the response by key. With dataKey "data.list" and data
                                // {"data":{"list":[{"a":1}]}}, the result is {"a":1}. A missing
                                // key, an empty array or a non-object value leaves dataJson at its
                                // current level, and the walk continues with the next key.
                                String[] keys = actionBean.dataKey.split("\\.");
                                for (int i = 0; i < keys.length; i++) {
                                    if (dataJson.containsKey(keys[i])) {
                                        Object dataObj = dataJson.get(keys[i]);
                                        if (dataObj instanceof JSONObject) {
                                            dataJson = (JSONObject) dataObj;
                                        } else if (dataObj instanceof JSONArray
                                                && ((JSONArray) dataObj).size() > 0) {
                                            dataJson = ((JSONArray) dataObj).getJSONObject(0);
                                        }
                                    }
                                }
                            }

                            // The object is inserted even when the dataKey path resolved only
                            // partly or not at all.
                            cybertronFragment.insertCard(dataJson, actionBean.insertIndexOffset, actionBean.taskId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // In debug builds the exception leaves the callback. In other builds it is
                    // only printed.
                    if (Global.isDebug()) {
                        throw e;
                    }
                }
            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    //构建请求的Mtop Api
    private MtopApi createMtopDecisionApi(ActionBean.RequestConfig requestConfig) {
        MtopApi api = new MtopApi();
        api.API_NAME = requestConfig.apiName;
        api.VERSION = requestConfig.apiVersion;
        api.NEED_SESSION = false;
        api.NEED_ECODE = false;

        // Placeholders are resolved before the parameters are added to the request, so each value
        // is taken from paramMapping as it stands at the moment of the request.
        Map<String, Object> params = keyPathReplace(requestConfig.params);
        api.putAll(params);
        return api;
    }

    //请求参数替换
    private Map<String, Object> keyPathReplace(Map<String, Object> originParams) {

        // The result is a JSONObject, so nested maps that were resolved also come back as
        // JSONObjects. A null or empty input gives an empty map.
        Map<String, Object> paramResults = new JSONObject();
        if (originParams != null && originParams.size() > 0) {

            for (Map.Entry<String, Object> entry : originParams.entrySet()) {

                if (entry.getValue() instanceof String) {
                    //解析keypath
                    String keyPath = (String) entry.getValue();
                    // A placeholder is resolved only when it makes up the whole value. A value
                    // such as "id=${x}" is passed through as literal text.
                    if (keyPath.startsWith("${") && keyPath.endsWith("}")) {
                        // Strips the leading "${" and the trailing "}". "${item.id}" becomes
                        // "item.id".
                        keyPath = keyPath.substring(2, keyPath.length() - 1);

                        // A JSONObject copy gives keyPathParse the getJSONObject and getJSONArray
                        // lookups it needs.
                        JSONObject searchJson = new JSONObject();
                        searchJson.putAll(paramMapping);
                        Object param = keyPathParse(keyPath, searchJson);
                        // If the path does not resolve, the key is still sent, with a null value.
                        paramResults.put(entry.getKey().toString(), param);
                    } else {
                        //正常KV
                        paramResults.put(entry.getKey().toString(), entry.getValue());
                    }
                } else if (entry.getValue() instanceof Map) {
                    //递归
                    paramResults.put(entry.getKey().toString(), keyPathReplace((Map<String, Object>) entry.getValue()));
                } else {
                    //其它数据类型
                    paramResults.put(entry.getKey().toString(), entry.getValue());
                }
            }
        }

        return paramResults;
    }

    //keypath规则解析
    private Object keyPathParse(String keyPath, JSONObject searchJSON) {

        String[] keys;
        if (keyPath.contains(".")) {
            keys = keyPath.split("\\.");
        } else {
            keys = new String[]{keyPath};
        }

        for (int i = 0; i < keys.length; i++) {
            final boolean isLastKey = (i == keys.length - 1);
            String key = keys[i];
            // Handles an indexed segment such as "items[1]". With empty brackets, as in "items[]",
            // the segment is skipped and the current object is kept. An index that is not numeric
            // makes parseInt throw.
            if (key.contains("[") && key.contains("]")) {
                int leftIndex = key.indexOf('[');
                int rightIndex = key.indexOf(']');
                if (leftIndex + 1 < rightIndex) {
                    //数组形式的key
                    String keyName = key.substring(0, leftIndex);//keyprefix
                    String indexStr = key.substring(leftIndex + 1, rightIndex);//中括号内的序列号
                    int sequenceIndex = Integer.parseInt(indexStr);
                    if (searchJSON.containsKey(keyName)) {
                        if (isLastKey) {
                            // For a last segment of "items[1]", this returns element 1 of the
                            // array "items", whatever its type.
                            return searchJSON.getJSONArray(keyName).get(sequenceIndex);
                        } else {
                            searchJSON = searchJSON.getJSONArray(keyName).getJSONObject(sequenceIndex);
                        }
                    } else {
                        return null;
                    }
                }
            } else {
                //普通的key全路径搜索
                if (isLastKey) {
                    return searchJSON.get(key);
                } else {
                    // A missing or non-object intermediate key ends the lookup with null.
                    searchJSON = searchJSON.getJSONObject(key);
                    if (searchJSON == null) {
                        return null;
                    }
                }
            }
        }
        // Reached when the last segment has empty brackets, for example "a.items[]".
        return null;
    }
}
