// Stand-in for the UT (user tracking) SDK: its own WindVane JS plugin; records each call (action and params) in memory and android.util.Log and answers success.
package com.ut.mini.core;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WVUserTrack extends WVApiPlugin {

    private static final String TAG = "WVUserTrackOrigin";
    private static final List<String[]> CALLS = Collections.synchronizedList(new ArrayList<String[]>());

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (action == null) {
            return false;
        }
        CALLS.add(new String[]{action, params});
        Log.i(TAG, action + " " + params);
        if (callback != null) {
            callback.success();
        }
        return true;
    }

    /** The calls recorded so far, each as {action, params}. */
    public static List<String[]> getRecordedCalls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }
}
