/*
 * Wraps the network calls used by trace reporting: a check asking whether a category should be
 * traced, a submit call carrying an uploaded log path, a watchdog sample call, and a time-ranged
 * upload of log files. Each request is sent asynchronously through NetService. The check passes
 * its result to the caller's listener, while the submit and watchdog replies are only logged.
 */
package com.alibaba.wireless.opentracing.report;

import android.text.TextUtils;
import android.util.Log;

import anet.channel.GlobalAppRuntimeInfo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.FileUploadManager;

import java.util.HashMap;

public class SopService {
    private static final String TAG = "SopService";

    /**
     * Sends the category as a GET parameter and hands the parsed response to the caller, which
     * reads needTracing and logDuration from its data.
     */
    public void askConanIfTracing(String categoryId, NetDataListener listener) {
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.alibaba.conan.feedback.tlog.check";
        mtopApi.VERSION = "1.0";
        mtopApi.NEED_ECODE = false;
        mtopApi.NEED_SESSION = false;
        mtopApi.put("category", categoryId);
        NetRequest request = new NetRequest(mtopApi, POJOResponse.class);
        request.setMethodPost(false);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, listener);
    }

    public void reportLogUrlToConcan(String url, long uploadTLogStartTime, HashMap<String, String> info) {
        // Nothing is sent when the URL is empty.
        if(!TextUtils.isEmpty(url)){
            //没有utdid，则不上报
            if(GlobalAppRuntimeInfo.getUtdid() == null){
                return;
            }
            MtopApi mtopApi = new MtopApi();
            mtopApi.API_NAME = "mtop.alibaba.conan.feedback.tlog.submit";
            mtopApi.VERSION = "1.0";
            mtopApi.NEED_ECODE = false;
            mtopApi.NEED_SESSION = false;
            mtopApi.put("startTime", uploadTLogStartTime);
            mtopApi.put("appId", "YOUR_APP_KEY@android");
            mtopApi.put("appkey", "YOUR_APP_KEY");
            mtopApi.put("deviceId", GlobalAppRuntimeInfo.getUtdid());
            mtopApi.put("pageId", "white-screen." + "test");
            // Copies every entry of the caller's info map into the request parameters; from
            // OTReporter that map holds traceId, categoryId, msg and appData.
            mtopApi.putAll(info);

            HashMap<String, Object> map = new HashMap<>();
            // The uuid joins device id and trace id with an underscore, so device d1 and trace t9
            // give "d1_t9", the same value toDefaultWatchDog sends.
            map.put("uuid", GlobalAppRuntimeInfo.getUtdid() + "_" + info.get("traceId"));
            map.put("urlLocation", url);
            map.put("tlog上传时间", uploadTLogStartTime + "");
            mtopApi.put("extend", JSONObject.toJSONString(map));
            NetRequest request = new NetRequest(mtopApi, POJOResponse.class);
            request.setMethodPost(false);
            NetService service = ServiceManager.get(NetService.class);
            service.asynConnect(request, new NetDataListener() {
                public void onProgress(String id, int progress, int size) {
                }

                public void onDataArrive(NetResult result) {
                    Log.d(TAG, "reportLogUrlToConcan onDataArrive: ");
                }
            });
        }
    }

    public void toDefaultWatchDog(String traceId) {
        // Uses the same device-id_trace-id form as the uuid in the submit call.
        this.toWatchDog("uuid",GlobalAppRuntimeInfo.getUtdid()+"_"+ traceId);
    }

    private void toWatchDog(String type, String value) {
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.1688.app.watchdog.sample.upload";
        mtopApi.VERSION = "1.0";
        mtopApi.NEED_ECODE = false;
        mtopApi.NEED_SESSION = false;
        mtopApi.put("type", type);
        mtopApi.put("value", value);
        NetRequest request = new NetRequest(mtopApi, POJOResponse.class);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener() {
            public void onProgress(String id, int progress, int size) {
            }

            public void onDataArrive(NetResult result) {
                Log.i(SopService.TAG, "toWatchDog onDataArrive: ");
            }
        });
    }

    public void uploadTlog(String desc, long start, long end, FileUploadListener listener) {
        // An empty description returns without calling the listener, so neither onError nor
        // onSucessed fires.
        if(TextUtils.isEmpty(desc)){
            return;
        }

        HashMap<String,String> uploadInfo = new HashMap<>(2);
        uploadInfo.put("title","Tlog主动上传");
        uploadInfo.put("content",desc);
        // Start and end are passed as the time range, in the milliseconds that OTReporter computes
        // from System.currentTimeMillis.
        FileUploadManager.uploadTLogFileByTime(start,end,"ERROR","1688_error_YOUR_APP_KEY",uploadInfo,listener);
    }
}
