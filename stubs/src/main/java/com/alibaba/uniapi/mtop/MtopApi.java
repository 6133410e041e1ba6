// Stand-in for the uniapi SDK's mtop API: sends the bridge's request through the mtop SDK (the gateway replacement answers).
package com.alibaba.uniapi.mtop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.uniapi.ApiCallback;
import com.alibaba.uniapi.ApiResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopApi {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** Sends on a worker thread; the answer (or its error) comes back on the main thread. */
    public void requestInnerAsync(final Context context, final SendMtopParams params, final ApiCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final SendMtopResponse response = requestInnerSync(context, params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.success) {
                            callback.sendBridgeResponse(new ApiResponse(response.toJSON()));
                        } else {
                            callback.sendBridgeResponse(new ApiResponse.Error(response.retMsg, response.toJSON()));
                        }
                    }
                });
            }
        });
    }

    public SendMtopResponse requestInnerSync(Context context, SendMtopParams params) {
        MtopRequest request = new MtopRequest();
        request.setApiName(params.api);
        request.setVersion(TextUtils.isEmpty(params.v) ? "1.0" : params.v);
        request.setNeedEcode(Boolean.TRUE.equals(params.ecode));
        request.setNeedSession(Boolean.TRUE.equals(params.needLogin));
        request.setData(params.dataString == null ? "{}" : params.dataString.toJSONString());
        MtopBuilder builder = Mtop.instance(Mtop.Id.INNER, context).build(request, params.ttid);
        if ("POST".equalsIgnoreCase(params.method)) {
            builder.reqMethod(MethodEnum.POST);
        }
        if (!params.headers.isEmpty()) {
            builder.headers(params.headers);
        }
        if (Boolean.TRUE.equals(params.useCache)) {
            builder.useCache();
        }
        MtopResponse mtopResponse = builder.syncRequest();
        SendMtopResponse response = new SendMtopResponse();
        response.success = mtopResponse.isApiSuccess();
        response.api = params.api;
        response.retCode = mtopResponse.getRetCode();
        response.retMsg = mtopResponse.getRetMsg();
        org.json.JSONObject data = mtopResponse.getDataJsonObject();
        response.data = data == null ? new JSONObject() : JSON.parseObject(data.toString());
        return response;
    }
}
