// Stand-in for the login SDK: answers "not logged in" until signIn (called only by tests) stores a session; login(true) opens the login page, logout clears the session; both notify by broadcast and hand the session to the gateway SDK.
package com.taobao.login4android;

import android.content.Context;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.biz.getAlipayCookies.mtop.GetThirdCookiesResponseData;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;

import mtopsdk.mtop.intf.Mtop;

public class Login {
    private static volatile Context sContext;
    private static volatile LoginEnvType sEnvType = LoginEnvType.ONLINE;
    private static volatile String sTtid;
    private static volatile String sVersion;

    public static synchronized void init(Context context, String ttid, String version, LoginEnvType envType,
                                         DataProvider provider) {
        sContext = context == null ? null : context.getApplicationContext();
        sTtid = ttid;
        sVersion = version;
        sEnvType = envType == null ? LoginEnvType.ONLINE : envType;
        if (provider != null) {
            if (provider.getContext() == null) {
                provider.setContext(sContext);
            }
            if (provider.getTTID() == null) {
                provider.setTTID(ttid);
            }
            DataProviderFactory.setDataProvider(provider);
        }
    }

    public static Context getApplicationContext() {
        Context context = sContext;
        return context != null ? context : DataProviderFactory.getApplicationContext();
    }

    public static LoginEnvType getEnvType() {
        return sEnvType;
    }

    public static String getTtid() {
        return sTtid;
    }

    public static String getVersion() {
        return sVersion;
    }

    private static SessionManager session() {
        return SessionManager.getInstance(getApplicationContext());
    }

    public static boolean checkSessionValid() {
        return session().checkSessionValid();
    }

    public static void login(boolean needLogin) {
        login(needLogin, null);
    }

    /**
     * With a valid session nothing happens. Otherwise, when needLogin is true the login page is
     * opened (the bundle goes to it as extras); a silent login (false) has no server to ask
     * here, so it does nothing.
     */
    public static void login(boolean needLogin, Bundle bundle) {
        if (checkSessionValid() || !needLogin) {
            return;
        }
        Context context = getApplicationContext();
        if (context == null) {
            return;
        }
        LoginStatus.setLogining(true);
        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_USER_LOGIN, null);
        LoginController.getInstance().openLoginPage(context, bundle);
    }

    /**
     * Stores a signed-in session and announces NOTIFY_LOGIN_SUCCESS, as a successful login
     * would. Only tests and the account-switch page (which signs a stored account in again)
     * call it (there is no login server here).
     */
    public static void signIn(String userId, String nick, String sid, String loginToken, String extJson) {
        // A login response always carries the head picture link; "" when the account has none.
        session().setSessionInfo(userId, nick, nick, sid, loginToken, null, null, "", extJson, 0L);
        // The gateway SDK sends this session with each request from now on.
        Mtop.instance(Mtop.Id.INNER, getApplicationContext()).registerSessionInfo(sid, userId);
        LoginStatus.setLogining(false);
        Bundle extras = new Bundle();
        extras.putString("loginType", "");
        extras.putString("nick", nick);
        LoginBroadcastHelper.sendLoginBroadcast(getApplicationContext(), LoginAction.NOTIFY_LOGIN_SUCCESS, extras);
    }

    /** Ends a login flow without a session (the user backed out). */
    public static void cancelLogin() {
        LoginStatus.setLogining(false);
        LoginBroadcastHelper.sendLoginBroadcast(getApplicationContext(), LoginAction.NOTIFY_LOGIN_CANCEL, null);
    }

    public static void logout() {
        logout(getApplicationContext(), getLoginSite(), getSid(), getLoginToken(), getUserId(), false);
    }

    public static void logout(Context context, int site, String sid, String token, String userId, boolean all) {
        boolean hadSession = checkSessionValid();
        session().clearSessionInfo();
        Mtop.instance(Mtop.Id.INNER, getApplicationContext()).logout();
        if (hadSession) {
            Bundle extras = new Bundle();
            extras.putString("logoutType", LoginConstants.LogoutType.NORMAL_LOGOUT.getType());
            LoginBroadcastHelper.sendLoginBroadcast(context != null ? context : getApplicationContext(),
                    LoginAction.NOTIFY_LOGOUT, extras);
        }
    }

    public static int getLoginSite() {
        return DataProviderFactory.getDataProvider().getSite();
    }

    public static String getSid() {
        return session().getSid();
    }

    public static String getUserId() {
        return session().getUserId();
    }

    public static String getNick() {
        return session().getNick();
    }

    public static String getLoginToken() {
        return session().getLoginToken();
    }

    public static String getHeadPicLink() {
        return session().getHeadPicLink();
    }

    /** No Alipay server here: there are no cookies to refresh. */
    public static GetThirdCookiesResponseData refreshAlipayCookie() {
        return null;
    }
}
