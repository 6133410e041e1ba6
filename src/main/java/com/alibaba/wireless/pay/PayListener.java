package com.alibaba.wireless.pay;

import android.content.Context;

/**
 * Result of an Alipay payment. {@code resultStatus} is Alipay's status code ("9000" paid,
 * "8000" processing, "6001" cancelled, "4000" failed...), {@code memo} its message and
 * {@code result} the raw result text.
 */
public interface PayListener {

    void onPaySuccess(Context context, String resultStatus, String memo, String result);

    void onPayFailed(Context context, String resultStatus, String memo, String result);
}
