/*
 * Sends Cybertron debug logs to two sinks. Info calls write to the local Log, using arg as the
 * tag. Error calls go to DLog, keyed by the page id.
 */
package com.alibaba.wireless.cybertron.log;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dlog.DLog;

import java.util.Map;

public class CTRemoteLogImp implements ICTRemoteDebugLog {

    private static final String TAG = "CTRemoteLogImp";

    public void logi(String page, String arg, String msg) {
        Log.i(arg, msg);
    }

    public void loge(String pageId, String arg, String msg) {
        DLog.e(pageId, arg, msg, pageId);
    }

    public void logi(String page, String arg, String msg, Map<String, String> args) {
        Log.i(arg, msg);
    }

    public void loge(String pageId, String page, String msg, Map<String, String> args) {
        // This passes the args map to DLog where the three-argument form passes msg, and repeats
        // pageId as the last argument.
        DLog.e(pageId, page, args, pageId);
    }
}
