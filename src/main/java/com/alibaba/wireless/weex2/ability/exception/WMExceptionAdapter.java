package com.alibaba.wireless.weex2.ability.exception;

import android.util.Log;

import com.taobao.android.weex_framework.adapter.IMUSJSExceptionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives script errors of Weex 2 pages: logs each one and keeps the last {@link #MAX_KEPT} as
 * "bundleUrl | type | message" lines.
 */
public class WMExceptionAdapter implements IMUSJSExceptionAdapter {
    public static final int MAX_KEPT = 50;
    private static final String TAG = "WMExceptionAdapter";
    private static final List<String> sErrors = new ArrayList<>();

    @Override
    public void onJSException(String bundleUrl, String errorType, String errorMsg) {
        String line = bundleUrl + " | " + errorType + " | " + errorMsg;
        Log.e(TAG, line);
        synchronized (sErrors) {
            sErrors.add(line);
            if (sErrors.size() > MAX_KEPT) {
                sErrors.remove(0);
            }
        }
    }

    public static List<String> getErrors() {
        synchronized (sErrors) {
            return new ArrayList<>(sErrors);
        }
    }
}
