package com.alibaba.wireless.pay;

import android.content.Context;

/** Result of an Alipay account authorization; the arguments are as in {@link PayListener}. */
public interface AuthListener {

    void onAuthSuccess(Context context, String resultStatus, String memo, String result);

    void onAuthFailed(Context context, String resultStatus, String memo, String result);
}
