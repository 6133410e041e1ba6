package com.alibaba.wireless.pay.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.AuthListener;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.util.Handler_;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays orders and authorizes accounts through the Alipay SDK. The SDK calls block, so they run on
 * a pool thread; listeners are called on the main thread. Both need an Activity: any other
 * context fails at once with status {@link #STATUS_FAILED}.
 */
public class PayManager {

    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_FAILED = "4000";
    /** Code in an auth result's text meaning the authorization went through. */
    public static final String AUTH_RESULT_CODE_OK = "200";

    private static final PayManager INSTANCE = new PayManager();

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** Pays {@code orderStr} (the signed order string from the server). Only "9000" is success. */
    public void payOrder(final Context context, final String orderStr, final PayListener listener) {
        if (!(context instanceof Activity) || TextUtils.isEmpty(orderStr)) {
            if (listener != null) {
                listener.onPayFailed(context, STATUS_FAILED, "invalid payment request", "");
            }
            return;
        }
        final Activity activity = (Activity) context;
        AliThreadPool.runInBackground(() -> {
            Map<String, String> r = new PayTask(activity).payV2(orderStr, true);
            final String status = r == null ? STATUS_FAILED : r.get("resultStatus");
            final String memo = r == null ? "" : r.get("memo");
            final String result = r == null ? "" : r.get("result");
            Handler_.getInstance().post(() -> {
                if (listener == null) {
                    return;
                }
                if (STATUS_SUCCESS.equals(status)) {
                    listener.onPaySuccess(context, status, memo, result);
                } else {
                    listener.onPayFailed(context, status, memo, result);
                }
            });
        });
    }

    /**
     * Authorizes this app for the user's Alipay account. A refused authorization calls only
     * {@code authListener.onAuthFailed}; a granted one calls {@code onAuthSuccess} and then
     * {@code userIdListener.onSuccess} with the "user_id" of the result, or {@code onFailed}
     * when the result carries none.
     */
    public void authAlipayAccount(final Context context, String inputCharset, String appId,
                                  final AlipayUserIdListener userIdListener, final AuthListener authListener) {
        if (!(context instanceof Activity)) {
            if (authListener != null) {
                authListener.onAuthFailed(context, STATUS_FAILED, "invalid auth request", "");
            }
            return;
        }
        final Activity activity = (Activity) context;
        final String authInfo = buildAuthInfo(inputCharset, appId);
        AliThreadPool.runInBackground(() -> {
            Map<String, String> r = new AuthTask(activity).authV2(authInfo, true);
            final String status = r == null ? STATUS_FAILED : r.get("resultStatus");
            final String memo = r == null ? "" : r.get("memo");
            final String result = r == null ? "" : r.get("result");
            Handler_.getInstance().post(() -> {
                boolean granted = STATUS_SUCCESS.equals(status)
                        && AUTH_RESULT_CODE_OK.equals(valueOf(result, "result_code"));
                if (!granted) {
                    if (authListener != null) {
                        authListener.onAuthFailed(context, status, memo, result);
                    }
                    return;
                }
                if (authListener != null) {
                    authListener.onAuthSuccess(context, status, memo, result);
                }
                String userId = valueOf(result, "user_id");
                if (userIdListener != null) {
                    if (TextUtils.isEmpty(userId)) {
                        userIdListener.onFailed();
                    } else {
                        userIdListener.onSuccess(userId);
                    }
                }
            });
        });
    }

    static String buildAuthInfo(String inputCharset, String appId) {
        return "apiname=com.alipay.account.auth&app_id=" + (appId == null ? "" : appId)
                + "&biz_type=openservice&scope=kuaijie&input_charset=" + (inputCharset == null ? "" : inputCharset);
    }

    /** The value of {@code key} in an "a=1&b=2" result text (quotes stripped), or null. */
    static String valueOf(String result, String key) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                String v = pair.substring(eq + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }
}
