// Stand-in for the single-sign-on login SDK: exchanging an SSO answer for a session is the sign-in service's work, which is not rebuilt; each call is recorded and no session starts.
package com.taobao.android;

import android.app.Activity;
import android.os.Bundle;

import com.ali.user.mobile.model.LoginParam;
import com.taobao.android.sso.v2.launch.ISsoRemoteParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TBSsoLogin {
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private TBSsoLogin() {
    }

    /** The exchanges asked for so far ("authCode:&lt;code&gt;", "sso", "afterH5"). */
    public static List<String> calls() {
        return new ArrayList<>(CALLS);
    }

    public static void loginWithAuthCode(Activity activity, String authCode, String desKey) {
        CALLS.add("authCode:" + authCode);
    }

    public static void login(Activity activity, Bundle ssoResult, ISsoRemoteParam param) {
        CALLS.add("sso");
    }

    public static void loginAfterH5(Activity activity, LoginParam param) {
        CALLS.add("afterH5");
    }
}
