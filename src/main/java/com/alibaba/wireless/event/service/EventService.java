/*
 * Forwards older string-based event calls to PluginCenter and turns its plugin results back into
 * EventResult objects for the caller. The single instance is created lazily on the first
 * getInstance call and shared afterwards.
 */
package com.alibaba.wireless.event.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tboot.plugin.PluginCenter;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;

/**
 * 原有的事件派发统一经过此类
 */
public class EventService {

    private static EventService sInstance;

    public static EventService getInstance() {
        if (sInstance == null) {
            synchronized (EventService.class) {
                if (sInstance == null) {
                    sInstance = new EventService();
                }
            }
        }
        return sInstance;
    }

    private EventService() {
    }

    /**
     * @deprecated 不推荐使用
     *
     */
    @Deprecated
    public void callEvent(Context context, String event, String action, String parameters, final IEventCallback callback) {
        // Both event and action must be non-empty; otherwise nothing is dispatched and the
        // callback is never invoked.
        if (!(TextUtils.isEmpty(event) || TextUtils.isEmpty(action))) {
            PluginCenter.getInstance().callPluginMethod(context, event, action, parameters, new IPluginCallback() {
                @Override
                public void callSuccess(PluginResult result) {
                    if (callback == null) {
                        return;
                    }
                    // Success and failure both copy the success flag and data into a fresh
                    // EventResult; a null callback drops the result.
                    EventResult eventResult = new EventResult();
                    eventResult.setSuccess(result.isSuccess());
                    eventResult.setData(result.getData());
                    callback.callSuccess(eventResult);
                }

                @Override
                public void callFailed(PluginResult result) {
                    if (callback == null) {
                        return;
                    }
                    EventResult eventResult = new EventResult();
                    eventResult.setSuccess(result.isSuccess());
                    eventResult.setData(result.getData());
                    callback.callFailed(eventResult);
                }
            });
        }
    }
}
