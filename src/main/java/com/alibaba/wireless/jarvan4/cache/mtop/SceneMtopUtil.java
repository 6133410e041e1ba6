/*
 * Builds NetRequest objects for one MTOP gateway API, version 2.0, choosing the backing function
 * through the fcGroup, fcName and serviceName fields. The first two builders wrap the whole params
 * map as a JSON string. The search variant sends only a list of numeric offer ids, by POST and
 * without ecode or session, and returns null when that list can't be built.
 */
package com.alibaba.wireless.jarvan4.cache.mtop;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetRequest;

import java.util.ArrayList;
import java.util.Map;

public class SceneMtopUtil {

    public static NetRequest createNewDRequest(Map<String,Object> params) {
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.mbox.fc.common.gateway";
        mtopApi.VERSION = "2.0";
        JSONObject requestParams = new JSONObject(params);
        mtopApi.put("fcGroup","cbu-content-sev");
        mtopApi.put("fcName","newd-second-open");
        mtopApi.put("serviceName","NewDetailSpitSecondService");
        mtopApi.put("params",requestParams.toJSONString());
        NetRequest netRequest = new NetRequest(mtopApi, MtopResponseData.class);
        return netRequest;
    }

    public static NetRequest createStaticODRequest(Map<String,Object> params){
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.mbox.fc.common.gateway";
        mtopApi.VERSION = "2.0";
        JSONObject requestParams = new JSONObject(params);
        mtopApi.put("fcGroup","legacy-mbox");
        mtopApi.put("fcName","wireless-offer-cache");
        mtopApi.put("serviceName","cacheReadService");
        mtopApi.put("params",requestParams.toJSONString());
        NetRequest netRequest = new NetRequest(mtopApi, MtopResponseData.class);
        return netRequest;
    }

    public static NetRequest createSearchODRequest(Map<String,Object> params){
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.mbox.fc.common.gateway";
        mtopApi.VERSION = "2.0";
        mtopApi.NEED_ECODE = false;
        mtopApi.NEED_SESSION = false;
        mtopApi.put("fcGroup","legacy-mbox");
        mtopApi.put("fcName","wireless-offer-cache");
        mtopApi.put("serviceName","batchCacheReadService");
        try {
            JSONObject requestParams = new JSONObject();
            Object items = params.get("items");
            // Only an ArrayList is accepted; any other type of items, null included, leads to a
            // null return.
            if (items instanceof ArrayList) {
                ArrayList<Long> offerIdList = new ArrayList<>();
                // Each element is cast to String and parsed as a long, so ["123","456"] gives
                // offerIds [123, 456]; an element such as "12a", null or a non-string throws, and
                // the catch below turns that into a null return.
                for(String offId:(ArrayList<String>)items){
                    offerIdList.add(Long.parseLong(offId));
                }
                requestParams.put("offerIds", offerIdList);
                // Unlike the other builders, params goes in as a JSONObject, not as its JSON
                // string.
                mtopApi.put("params",requestParams);
                NetRequest netRequest = new NetRequest(mtopApi, MtopResponseData.class);
                netRequest.setMethodPost(true);
                return netRequest;
            }
        }catch (Exception ee) {
            Log.d("mtopError","createSearchODRequest: ");
        }
        return null;
    }

}
