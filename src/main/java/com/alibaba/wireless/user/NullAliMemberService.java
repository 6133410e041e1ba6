/*
 * Implements AliMemberService so that nothing happens. The lifecycle, listener, login, logout and
 * account-handler methods are empty, so a registered listener is never notified. Queries report a
 * logged-out state: isLogin and the Taobao and Alipay login methods return false; user id, sid and
 * login id are empty strings; both account lists are null.
 */
package com.alibaba.wireless.user;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

import java.util.List;
import java.util.Map;

public class NullAliMemberService implements AliMemberService {
    @Override
    public void init(Context context, ServiceConfig config) {

    }

    @Override
    public void destory() {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void addLoginListener(LoginListener loginListener) {

    }

    @Override
    public void removeLoginListener(LoginListener loginListener) {

    }

    /**
     * Starts no login, so a caller that waits for a listener callback after this call gets none.
     */
    @Override
    public void login(final boolean recorded) {

    }

    @Override
    public void loginWithParams(final boolean recorded, Map<String, String> param) {

    }

    @Override
    public void login(Activity activity, int requestCode) {

    }

    @Override
    public void showLoginUI(Context context) {

    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void logout() {

    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getSid() {
        return "";
    }

    @Override
    public String getLoginId() {
        return "";
    }

    @Override
    public boolean isSupportTaobao() {
        return false;
    }

    @Override
    public void openMultiLogin(Activity activity) {

    }

    @Override
    public boolean loginTaobao() {
        return false;
    }

    @Override
    public boolean loginAliPay() {
        return false;
    }

    @Override
    public void logoutAll() {

    }

    /**
     * Returns null rather than an empty list; iterating the result without a null check throws
     * NullPointerException. getAllAccountUserIds behaves the same.
     */
    @Override
    public List<String> getAllAccountIds() {
        return null;
    }

    @Override
    public List<String> getAllAccountUserIds() {
        return null;
    }

    @Override
    public void setAccountHandler(IAliMemberAccountHandler handler) {

    }
}
