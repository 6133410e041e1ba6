package com.alibaba.wireless.pay.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.AuthListener;
import com.alibaba.wireless.pay.PayListener;

/**
 * Entry to Alipay payment and account authorisation. This build carries no Alipay payment SDK, so
 * an order can only be paid in the Alipay app: when it is installed the order is handed to it and
 * the result status "8000" (processing) is reported; otherwise the payment fails with "4000".
 * Authorisation needs the SDK and always fails. Results arrive on the main thread.
 */
public final class PayManager {
    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_PROCESSING = "8000";
    public static final String STATUS_FAILED = "4000";
    public static final String STATUS_CANCELED = "6001";
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    static final String ALIPAY_PAY_URL = "alipays://platformapi/startapp?appId=20000125&orderSuffix=";

    private static final PayManager INSTANCE = new PayManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    static boolean isAlipayInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void payOrder(final Context context, String orderStr, final PayListener listener) {
        if (TextUtils.isEmpty(orderStr)) {
            post(() -> { if (listener != null) listener.onPayFailed(context, STATUS_FAILED, "empty order", ""); });
            return;
        }
        if (!isAlipayInstalled(context)) {
            post(() -> { if (listener != null) listener.onPayFailed(context, STATUS_FAILED, "Alipay is not installed", ""); });
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ALIPAY_PAY_URL + Uri.encode(orderStr)));
            intent.setPackage(ALIPAY_PACKAGE);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            post(() -> { if (listener != null) listener.onPaySuccess(context, STATUS_PROCESSING, "handed to Alipay", orderStr); });
        } catch (RuntimeException e) {
            post(() -> { if (listener != null) listener.onPayFailed(context, STATUS_FAILED, String.valueOf(e.getMessage()), ""); });
        }
    }

    public void authAlipayAccount(final Context context, String inputCharset, String appId,
                                  final AlipayUserIdListener userIdListener, final AuthListener authListener) {
        post(() -> {
            // One failure report: through the auth listener when given, else the user-id listener.
            if (authListener != null) {
                authListener.onAuthFailed(context, STATUS_FAILED, "Alipay authorisation is not available", "");
            } else if (userIdListener != null) {
                userIdListener.onFailed();
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
