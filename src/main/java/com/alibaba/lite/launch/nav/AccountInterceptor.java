/*
 * Navigation interceptor that diverts any URI starting with the account-center address to the
 * native account manager page.
 */
package com.alibaba.lite.launch.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Interceptor;
import com.taobao.login4android.membercenter.account.AccountListComponent;

/**
 * 账号中心拦截器
 *
 */
public class AccountInterceptor implements Interceptor {
    private static final String ACCOUNT_URL = "https://account.m.shop.example/index";

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {

        // This is a prefix match, so query strings or deeper paths after the address are diverted
        // too.
        if (uri != null && uri.toString().startsWith(ACCOUNT_URL)) {
            try {
                // Opening the page needs an Activity. Other contexts, and any exception while
                // opening, fall through to returning false.
                if (context instanceof Activity) {
                    AccountListComponent.openAccountManagerPage((Activity) context);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return false;
    }

    @Override
    public String getKey() {
        return "account_interceptor";
    }

    @Override
    public void setConfig(String config) {

    }
}
