/*
 * Plugin named "mtop" with an async action and a sync action that take the same set of request
 * arguments. Each copies them into a SendMtopParams and hands it to one shared MtopApi. The async
 * action reports through the bridge callback, turning an ApiResponse.Error into a failure with its
 * message and anything else into a success carrying response.get(). The sync action returns the
 * SendMtopResponse from requestInnerSync as its value instead.
 */
package com.alibaba.uniapi.plugin.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.uniapi.ApiCallback;
import com.alibaba.uniapi.ApiResponse;
import com.alibaba.uniapi.mtop.MtopApi;
import com.alibaba.uniapi.mtop.SendMtopParams;
import com.alibaba.uniapi.mtop.SendMtopResponse;

import java.util.Map;

public class MtopPluginImpl implements IMtopPlugin {
    /**
     * Created once in the constructor and shared by both actions.
     */
    private MtopApi sMtopApi;

    public MtopPluginImpl() {
        sMtopApi = new MtopApi();
    }

    @Override
    public String getPluginName() {
        return "mtop";
    }

    @Override
    public PluginScope getPluginScope() {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Action()
    public void sendMtopAsync(@ContextParam Context app,
                                 @Param("api") String urkOrApi,
                                 @Param("v") String version,
                                 @Param("needLogin") Boolean needLogin,
                                 @Param("ecode") Boolean needEcode,
                                 @Param("dataType") String dataType,
                                 @Param("method") String method,
                                 @Param("ttid") String ttid,
                                 @Param("timer") Long timer,
                                 @Param("mpHost") String mpHost,
                                 @Param("userAgent") String userAgent,
                                 @Param("sessionOption") String sessionType,
                                 @Param("dataString") JSONObject dataStr,
                                 @Param("wuaFlag") Integer wuaFlag,
                                 @Param("extHeaders") JSONObject extHeaders,
                                 @Param("useCache") Boolean useCache,
                                 @CallbackParam final IPluginCallback result) {
        // Each bridge parameter fills the SendMtopParams field of the same name. Note that the
        // "sessionOption" key arrives as sessionType and the "dataString" JSON object arrives as
        // dataStr. The boxed Boolean, Long and Integer arguments are copied as they are, null
        // included.
        SendMtopParams params = new SendMtopParams();
        params.api = urkOrApi;
        params.v=version;
        params.needLogin=needLogin;
        params.ecode=needEcode;
        params.dataType=dataType;
        params.method=method;
        params.ttid=ttid;
        params.timer=timer;
        params.mpHost=mpHost;
        params.userAgent=userAgent;
        params.sessionOption=sessionType;;
        params.dataString=dataStr;
        params.wuaFlag=wuaFlag;
        params.useCache=useCache;
        // With no extHeaders no header is added. Each value is turned into text with
        // String.valueOf: a number 5 becomes "5", and a JSON null becomes the string "null".
        if (extHeaders != null) for (Map.Entry<String, Object> entry : extHeaders.entrySet()) {
            params.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The anonymous ApiCallback captures result, so the bridge callback is answered whenever
        // MtopApi calls sendBridgeResponse, not when this method returns.
        sMtopApi.requestInnerAsync(app, params, new ApiCallback() {
            @Override
            public void sendBridgeResponse(ApiResponse response) {
                // Only the ApiResponse.Error subtype counts as failure and goes to callFailed with
                // its message. Every other response goes to callSuccess with response.get().
                if (response instanceof ApiResponse.Error) {
                    PluginCallBackUtil.callFailed(result, ((ApiResponse.Error) response).getErrorMessage());
                } else {
                    PluginCallBackUtil.callSuccess(result, response.get());
                }
            }
        });
    }

    @Action()
    public SendMtopResponse sendMtopSync(@ContextParam Context app,
                                    @Param("api") String urkOrApi,
                                    @Param("v") String version,
                                    @Param("needLogin") Boolean needLogin,
                                    @Param("ecode") Boolean needEcode,
                                    @Param("dataType") String dataType,
                                    @Param("method") String method,
                                    @Param("ttid") String ttid,
                                    @Param("timer") Long timer,
                                    @Param("mpHost") String mpHost,
                                    @Param("userAgent") String userAgent,
                                    @Param("sessionOption") String sessionType,
                                    @Param("dataString") JSONObject dataStr,
                                    @Param("wuaFlag") Integer wuaFlag,
                                    @Param("extHeaders") JSONObject extHeaders,
                                    @Param("useCache") Boolean useCache,
                                    @CallbackParam IPluginCallback callback) {
        // Repeats the field copying from sendMtopAsync. A field added to one block is not picked
        // up by the other, so both need the same change.
        SendMtopParams params = new SendMtopParams();
        params.api = urkOrApi;
        params.v=version;
        params.needLogin=needLogin;
        params.ecode=needEcode;
        params.dataType=dataType;
        params.method=method;
        params.ttid=ttid;
        params.timer=timer;
        params.mpHost=mpHost;
        params.userAgent=userAgent;
        params.sessionOption=sessionType;;
        params.dataString=dataStr;
        params.wuaFlag=wuaFlag;
        params.useCache=useCache;
        // Headers are stringified exactly as in the async action.
        if (extHeaders != null) for (Map.Entry<String, Object> entry : extHeaders.entrySet()) {
            params.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The callback parameter is never called here. The result reaches the caller only as this
        // method's return value.
        return sMtopApi.requestInnerSync(app, params);
    }
}
