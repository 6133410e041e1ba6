/*
 * Fetches a background image address from a remote config call, warms the image cache with it, and
 * later serves the cached image. getBackGroundFromRequest must run and succeed first. It stores
 * the address in the static url and preloads it under the "AliMemberSdk" module, and
 * getBackGroundBitMap then loads that same url from cache only. Until a successful response
 * arrives, url is null.
 */
package com.alibaba.wireless.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.Collections;

public class AliMemberBgManager {
    private static String url;
    public static void getBackGroundFromRequest() {
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.taobao.widgetservice.getjsoncomponent";
        api.VERSION = "1.0";
        api.NEED_ECODE = false;
        api.NEED_SESSION = false;
        api.put("methodName", "execute");
        api.put("cid", "GetLaunchDataService:GetLaunchDataService");
        JSONObject param = new JSONObject();
        param.put("configId", 578);
        api.put("params", param);

        final NetService libService = ServiceManager.get(NetService.class);
        final NetRequest mtopRequest = new NetRequest(api, MtopResponseData.class);
        // The request is started from a pool thread; the listener reads the response and updates
        // url on whatever thread the net service delivers it.
        AliThreadPool.runInBackground(()->
                libService.asynConnect(mtopRequest, new NetDataListener() {
                    @Override
                    public void onProgress(final String msg, final int index, final int totalCount) {

                    }

                    @Override
                    public void onDataArrive(final NetResult response) {
                        // Only a successful transport and API result whose data is
                        // MtopResponseData is read. Anything else leaves url unchanged, so an
                        // earlier value is kept.
                        if(response != null && response.isSuccess() && response.isApiSuccess() &&
                                response.getData() instanceof MtopResponseData){
                            MtopResponseData responseData = (MtopResponseData) response.getData();
                            java.util.Map<String, Object> json = responseData.getData();
                            // Expects "bizData" to be a fastjson JSONObject holding a non-empty
                            // "imgUrl"; otherwise url is left as it was.
                            JSONObject memerJson = (JSONObject) json.get("bizData");
                            if (null != memerJson && !TextUtils.isEmpty(memerJson.getString("imgUrl"))) {
                                // The preload is queued before url is assigned. Its module name
                                // must match the one used in getBackGroundBitMap for the cache
                                // lookup to hit.
                                Phenix.instance().preload("AliMemberSdk", new ArrayList<String>(Collections.singletonList(memerJson.getString("imgUrl")))).fetch();
                                url = memerJson.getString("imgUrl");
                            }
                        }
                    }
                }));
    }

    public static String getUrl() {
        return url;
    }

    public static void getBackGroundBitMap(IPhenixListener<SuccPhenixEvent> listener) {
        // onlyCache means no network fetch happens here: the listener fires with an image only if
        // the earlier preload put it in the cache.
        Phenix.instance()
                .load("AliMemberSdk", url)
                .onlyCache()
                .releasableDrawable(false)
                .succListener(listener)
                .fetch();
    }
}
