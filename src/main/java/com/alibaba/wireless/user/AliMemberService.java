package com.alibaba.wireless.user;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.core.Service;

import java.util.List;
import java.util.Map;

/**
 * The app's member (login) service: login state and ids of the signed-in user, login/logout, and
 * listeners told of each login outcome. Obtain it with {@link AliMemberHelper#getService()}.
 */
public interface AliMemberService extends Service {

    void addLoginListener(LoginListener listener);

    void removeLoginListener(LoginListener listener);

    /** Starts a login; with showLoginUI false only a silent login from the stored token is tried. */
    void login(boolean showLoginUI);

    void loginWithParams(boolean showLoginUI, Map<String, String> params);

    void login(Activity activity, int site);

    void showLoginUI(Context context);

    boolean isLogin();

    void logout();

    void logoutAll();

    String getUserId();

    String getSid();

    String getLoginId();

    boolean isSupportTaobao();

    boolean loginTaobao();

    boolean loginAliPay();

    void openMultiLogin(Activity activity);

    List<String> getAllAccountIds();

    List<String> getAllAccountUserIds();

    void setAccountHandler(IAliMemberAccountHandler handler);
}
