package com.alibaba.wireless.pay;

import android.content.Context;

/** Outcome of an Alipay order payment (resultStatus "9000" is paid). */
public interface PayListener {
    void onPaySuccess(Context context, String resultStatus, String memo, String result);

    void onPayFailed(Context context, String resultStatus, String memo, String result);
}
