// Stand-in for the Alipay payment SDK: no payment is ever made; every order is refused (resultStatus "4000") and recorded.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pays an order string through the Alipay client. Here no client is reachable, so
 * {@link #payV2(String, boolean)} answers the SDK's "order payment failed" status and keeps the
 * order string (see {@link #orders()}).
 */
public class PayTask {

    public static final String STATUS_FAILED = "4000";
    public static final String MEMO_UNAVAILABLE = "Alipay is not available";

    private static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking call in the real SDK; returns resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        ORDERS.add(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("memo", MEMO_UNAVAILABLE);
        result.put("result", "");
        return result;
    }

    public String getVersion() {
        return "0";
    }

    /** Order strings passed to payV2 so far, oldest first. */
    public static List<String> orders() {
        synchronized (ORDERS) {
            return new ArrayList<>(ORDERS);
        }
    }
}
