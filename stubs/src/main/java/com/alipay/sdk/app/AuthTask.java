// Stand-in for the Alipay authorization SDK: no account is ever authorized; every request is refused (resultStatus "4000") and recorded.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the Alipay client to authorize this app for the user's account. Here no client is
 * reachable, so {@link #authV2(String, boolean)} answers "failed" and keeps the request string
 * (see {@link #requests()}).
 */
public class AuthTask {

    public static final String STATUS_FAILED = "4000";

    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking call in the real SDK; returns resultStatus, memo and result. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        REQUESTS.add(authInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("memo", "Alipay is not available");
        result.put("result", "");
        return result;
    }

    /** Auth strings passed to authV2 so far, oldest first. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }
}
