// Stand-in for the third-party sign-in (SNS) SDK: its WindVane bridge; no SNS platform can be reached here, so it handles no action (returns false).
package com.taobao.android.sns4android.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class SNSJsbridge extends WVApiPlugin {
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
