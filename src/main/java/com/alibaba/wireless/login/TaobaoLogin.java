/*
 * Launches Taobao single sign-on login from an activity when the cached support check allows it.
 * Nothing happens for a null activity or when support is not confirmed.
 */
package com.alibaba.wireless.login;

import android.app.Activity;

import com.alibaba.wireless.util.ToastUtil;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;

public class TaobaoLogin implements ILogin {
    @Override
    public void login(final Activity activity) {
        if (activity == null) {
            return;
        }

        // This check may probe synchronously on the calling thread if the cache is stale.
        if (AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported()) {
            try {
                SsoLogin.launchTao(activity, SsoLogin.getSsoRemoteParam());
            } catch (SSOException e) {
                ToastUtil.showToast("该手机淘宝版本不支持免登操作,请升级最近的淘宝客户端");
            }
        }
    }
}
