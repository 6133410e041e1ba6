// Stand-in for the Taobao/Alipay single-sign-on SDK: told the result the SSO app sent back.
package com.taobao.android.sso.v2.launch;

import android.content.Intent;

import com.taobao.android.sso.v2.launch.exception.SSOException;

public interface ILoginListener {
    void onSuccess(Intent data);

    void onFail(SSOException e);
}
