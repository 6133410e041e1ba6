/*
 * Estimates server time by fetching a server timestamp once on a pool thread and then advancing it
 * with the device's monotonic clock. getServerTime is synchronized and does not wait for the
 * network: until a fetch has finished with a positive value, it returns the local wall clock. A
 * failed fetch is discarded, so a later call starts another.
 */
package com.alibaba.wireless.util.timestamp;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.tao.remotebusiness.MtopBusiness;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * 从服务器获取时间
 */
public class TimeStampManager {
    private static long serverBaseTime;
    private static long clientBaseTime;
    private static Future<Long> future;

    private static long getRemoteTime() {
        MtopTimestampRequest mtopTimestampRequest = new MtopTimestampRequest();
        MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance("INNER", AppUtil.getApplication()), mtopTimestampRequest);
        // syncRequest blocks, which is why this runs only inside the pooled Callable. It returns
        // the "t" field, or 0 when the call fails or the field is absent, and 0 marks failure to
        // the caller.
        MtopResponse response = mtopBusiness.syncRequest();
        if (response.isApiSuccess()) {
            JSONObject jsonObject = response.getDataJsonObject();
            return jsonObject.optLong("t");
        }
        return 0;
    }

    public synchronized static long getServerTime() {
        if (serverBaseTime <= 0) {
            if (future == null) {
                future = AliThreadPool.runNow(new Callable<Long>() {
                    @Override
                    public Long call() {
                        return getRemoteTime();
                    }
                });
            }
            // Checking isDone keeps this call from waiting; the 2-second timeout then applies only
            // to a task that has already finished.
            if (future.isDone()) {
                try {
                    serverBaseTime = future.get(2,TimeUnit.SECONDS);
                    clientBaseTime = SystemClock.elapsedRealtime();
                } catch (Exception e) {
                    Log.w(TimeStampManager.class.getName(), e.getMessage(), e);
                    if (future!= null) {
                        future.cancel(true);
                    }
                }
                // Clearing the future after a zero or failed result lets the next call submit a
                // fresh request.
                if (serverBaseTime <= 0) {
                    future = null;
                }
            }
        }
        if (serverBaseTime > 0) {
            // The offset uses elapsedRealtime, so later wall-clock changes don't shift it.
            // Example: with a server value of 1,000,000 captured at elapsed 5,000, a call at
            // elapsed 8,000 returns 1,003,000.
            return serverBaseTime + (SystemClock.elapsedRealtime() - clientBaseTime);
        } else {
            return System.currentTimeMillis();
        }
    }

}
