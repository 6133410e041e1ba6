/*
 * Reports a short-video play event for an offer to the server. execute builds one play_event
 * record with the offer, seller and feed ids and a fixed source of offerDetail. It wraps that
 * record in a JSON array string inside the request params and sends the request on a background
 * thread. The response is not read.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.detail_dx.bizservice.IVideoPlayRealtimeTrack;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.parser.ResponseDataParserSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoPlayRealtimeTrack implements IVideoPlayRealtimeTrack {
    @Override
    public void execute(String offerId, String sellerId, String paramsfeed) {
        JSONObject eventData = new JSONObject();
        eventData.put("eventType", "play_event");
        eventData.put("eventCode", "svideo_offerdetail_play");

        HashMap<String, Object> eventBody = new HashMap<>();
        eventBody.put("offerId", offerId);
        eventBody.put("feedId", paramsfeed);
        eventBody.put("sellerId", sellerId);
        eventBody.put("fromSource", "offerDetail");

        eventData.put("eventBody", eventBody);

        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.taobao.widgetService.getJsonComponent";
        api.VERSION = "1.0";
        api.put("cid", "cbuSvideoEventReport:cbuSvideoEventReport");
        api.put("methodName", "execute");

        HashMap<String, Object> params = new HashMap<>();
        List<JSONObject> list = new ArrayList<>();
        list.add(eventData);
        // eventArray is sent as a serialized JSON array string holding exactly one event, e.g.
        // [{"eventType":"play_event","eventCode":...,"eventBody":{...}}], rather than as a nested
        // map.
        params.put("eventArray", JSON.toJSONString(list));
        api.put("params", params);
        final NetService netService = ServiceManager.get(NetService.class);
        final NetRequest netRequest = new NetRequest(api, POJOResponse.class);
        // syncConnect blocks until the request finishes, so it runs through AliThreadPool to keep
        // execute from blocking the caller. Its return value is discarded, so the caller gets no
        // feedback on failure.
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                netService.syncConnect(netRequest, ResponseDataParserSupport.instance(), false);
            }
        });
    }
}
