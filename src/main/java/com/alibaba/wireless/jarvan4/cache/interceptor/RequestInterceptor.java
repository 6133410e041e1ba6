/*
 * Sends the request that the shared handler builds from the chain params through the app network
 * service, then gives the response data back to the handler to cache and reports a success or
 * failure event tagged with the scene.
 */
package com.alibaba.wireless.jarvan4.cache.interceptor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.jarvan4.cache.utils.CacheReportHelper;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

import java.util.HashMap;
import java.util.Map;

public class RequestInterceptor extends AbstractInterceptor {

   @Override
   public AbstractInterceptor doIntercept(Map<String,Object> params) {
      NetRequest netRequest = handler.createNetRequest(params);
      // A null request skips the network call, but the chain continues either way.
      if (netRequest!=null) {
         processRequest(netRequest);
      }
      // The call is asynchronous, so later interceptors run before the response arrives.
      return super.doIntercept(params);
   }

   @Override
   public void processRequest(final NetRequest request) {
      NetService netService = ServiceManager.get(NetService.class);
      netService.asynConnect(request, new NetDataListener() {
         @Override
         public void onProgress(String desc, int progress, int total) {

         }

         @Override
         public void onDataArrive(NetResult netResult) {
            // An API failure and a successful response with no data both report the fail event; a
            // success whose data map is null reports neither event and caches nothing.
            if (netResult.isApiSuccess() && netResult.data != null) {
               HashMap dataMap = (HashMap) ((MtopResponseData) netResult.data).getData();
               if (dataMap != null) {
                  Map<String, String> eventLabels = new HashMap<>();
                  eventLabels.put("scene", scene);
                  CacheReportHelper.commitEvent("scene_cache_mtop_success", eventLabels);
                  JSONObject jsonObject = new JSONObject(dataMap);
                  // The handler receives the data as JSON together with the request object the
                  // call was made with.
                  handler.attachCache(jsonObject, request.getRequestDO());
               }
            } else {
               Map<String, String> eventLabels = new HashMap<>();
               eventLabels.put("scene", scene);
               CacheReportHelper.commitEvent("scene_cache_mtop_fail", eventLabels);
            }
         }
      });
   }
}
