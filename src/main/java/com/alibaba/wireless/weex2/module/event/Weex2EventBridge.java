/*
 * WindVane plugin that lets an H5 page subscribe to named events: "registerH5Event" records an
 * action name and, on first use, adds this plugin as a listener on the shared WVEventService. When
 * an event with id 3005 arrives whose payload names a recorded event, the payload is passed to the
 * plugin's web view through fireEvent. onDestroy removes the listener.
 */
package com.alibaba.wireless.weex2.module.event;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.AliWvApiPlugin;

import java.util.HashSet;
import java.util.Set;

public class Weex2EventBridge extends AliWvApiPlugin implements WVEventListener {
    /**
     * Keeps the service registration to one per plugin instance, however many names are recorded.
     */
    private boolean hasRegisterH5Event = false;
    private Set<String> h5EventSet = new HashSet<>();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if("registerH5Event".equals(action)){
            if(!hasRegisterH5Event) {
                WVEventService.getInstance().addEventListener(this);
                hasRegisterH5Event = true;
            }
            // params must be a JSON object whose "actionName" is kept; repeated names collapse in
            // the set, and execute returns false even after recording one.
            JSONObject data = JSON.parseObject(params);
            if(data != null) {
                String actionName = data.getString("actionName");
                h5EventSet.add(actionName);
            }
        }
        return false;
    }

    @Override
    public WVEventResult onEvent(int i, WVEventContext wvEventContext, Object... params) {
        if(i == 3005 ) {
            if(params != null && params.length > 0){
                if(params[0] != null) {
                    // The first parameter's string form is parsed as JSON and its "event" field is
                    // matched against recorded names; a payload {"event":"x",...} fires "x" with
                    // the whole payload string as the action.
                    String eventName = JSON.parseObject(params[0].toString()).getString("event");
                    if(h5EventSet.contains(eventName) && mWebView != null) {
                        mWebView.fireEvent(eventName, params[0].toString());
                    }
                }
            }
        }
        // Returns a false result whether or not an event was forwarded.
        return new WVEventResult(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WVEventService.getInstance().removeEventListener(this);
    }
}
