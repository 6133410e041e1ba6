/*
 * Implements the app's member service on top of the login4android SDK. Login requests go either
 * straight to Login.login or to a unify login activity, session data is read from LoginStorage and
 * SessionManager, and site-specific and SSO logins to Taobao and Alipay are offered. init must run
 * before any login path that starts an activity, because it stores the Context those paths use; it
 * also calls UserIniter to set up the SDK with the env type taken from the config. A lifecycle
 * callback registered in the constructor tracks the last resumed activity, which loginTaobao and
 * loginAliPay need as a launch host. Login listeners and the account handler live in the shared
 * B2BCallback singleton.
 */
package com.alibaba.wireless.common.user.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.utils.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BAppProvider;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BCallback;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BMemberModel;
import com.alibaba.wireless.config.AliLoginConfigManager;
import com.alibaba.wireless.config.LoginConfig;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.login.AliSSOLoginSupporter;
import com.alibaba.wireless.login.AlibabaLogin;
import com.alibaba.wireless.login.TaobaoLogin;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.IAliMemberAccountHandler;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppBaseUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.MapUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.utils.AliMemberBgManager;
import com.alibaba.wireless.utils.CommonUtil;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.logout.LogoutBusiness;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.membercenter.account.AccountListComponent;
import com.taobao.login4android.session.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AliMemberServiceSupport extends LazyInitService implements AliMemberService {
    /**
     * Set by init and used as the launch context for the unify login activity, so login paths that
     * start that activity need init to have run first.
     */
    private Context context;

    private LogoutBusiness logoutBusiness;
    /**
     * Optional hook run at the start of both login entry points, before any routing decision; null
     * means there is no pre-login step.
     */
    private OnPreLoginListener mPreLoginListener;

    /**
     * Env type handed to UserIniter. It defaults to 3, which init keeps for the online env mode
     * and for any unrecognised mode, and changes to 2 only for the prepare mode. UserIniter maps 3
     * to the ONLINE and 2 to the PRE login env.
     */
    private int envType = 3;
    /**
     * Set through setLoginABConfig; only the value 0 lets the LoginConfig.loginUI check send a
     * login straight to Login.login.
     */
    private int mLoginType = 0;
    /**
     * Class name of the activity started when a full login page is needed; it can be replaced
     * through setUnifyLoginActivity and is resolved against the stored context.
     */
    private String mUnifyLoginActivity = "com.alibaba.wireless.UnifyLoginActivity";

    /**
     * Registered with the application in the constructor, so it sees every activity resume from
     * then on.
     */
    private LoginLifeCycleCallBack lifeCycleCallBack = new LoginLifeCycleCallBack();

    /**
     * hasLogout is set by logout and hasAllLogout by logoutAll; neither is reset in this class, so
     * callers read or clear them through the accessors.
     */
    private boolean hasLogout;
    private boolean hasAllLogout;

    public boolean isHasLogout() {
        return hasLogout;
    }

    public void setHasLogout(boolean hasLogout) {
        this.hasLogout = hasLogout;
    }

    public boolean isHasAllLogout() {
        return hasAllLogout;
    }

    public void setHasAllLogout(boolean hasAllLagout) {
        this.hasAllLogout = hasAllLagout;
    }

    /**
     * Registers the lifecycle callback at construction, so AppUtil's application must already be
     * available when this service is created.
     */
    public AliMemberServiceSupport() {
        AppUtil.getApplication().registerActivityLifecycleCallbacks(lifeCycleCallBack);
    }

    /**
     * Listeners are held by the B2BCallback singleton, so every user of that callback shares them
     * rather than this instance owning them.
     */
    @Override
    public void addLoginListener(LoginListener listener) {
        B2BCallback.getInstance().addLoginListener(listener);
    }

    @Override
    public void removeLoginListener(LoginListener listener) {
        B2BCallback.getInstance().removeLoginListener(listener);
    }

    /**
     * Routing order: with login type 0 and loginUI 1 or 4 the call goes straight to Login.login.
     * Otherwise a sid and token already in LoginStorage also go straight to Login.login. Failing
     * both, a forced login opens the unify login activity when SSO is available and the stored
     * session is invalid; every other case calls Login.login. The method is synchronized so
     * concurrent callers are routed one at a time.
     */
    @Override
    public synchronized void login(boolean needLogin) {
        if (mPreLoginListener != null) {
            mPreLoginListener.onPreLogin();
        }

        if (mLoginType == 0 && (1 == LoginConfig.loginUI
                || 4 == LoginConfig.loginUI)) {
            Login.login(needLogin);
        } else {
            if (
                    LoginStorage.getInstance().getSid() != null
                            && LoginStorage.getInstance().getToken() != null
            ) {
                Login.login(needLogin);
                return;
            }

            if (needLogin) {
                if (isSSOSupported()) {
                    boolean validSession = SessionManager.getInstance(context).checkSessionValid();

                    if (!validSession) {
                        Intent intent = new Intent();
                        intent.setClassName(context, mUnifyLoginActivity);
                        // Android requires the new-task flag when an activity is started from a
                        // non-Activity context such as the application.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } else {
                        Login.login(needLogin);
                    }
                } else {

                    Login.login(needLogin);
                }
                return;
            } else {

                Login.login(needLogin);
            }
        }
    }

    /**
     * Unlike login(boolean), a forced login here always opens a page itself. A FlowGateway source
     * with no Taobao or Alipay SSO and a SIM card present goes to the SDK's one-key or SMS page;
     * any other case opens the unify login activity with the params as extras. A non-forced call
     * always ends in Login.login(false).
     */
    @Override
    public synchronized void loginWithParams(boolean needLogin, Map<String, String> loginExtParams) {
        if (mPreLoginListener != null) {
            mPreLoginListener.onPreLogin();
        }

        // Stays empty when no params are given, and a map without loginSource yields null; both
        // fail the FlowGateway check.
        String loginType = "";

        if (loginExtParams != null && !loginExtParams.isEmpty()) {
            loginType = loginExtParams.get("loginSource");
        }
        if (needLogin) {

            if ("FlowGateway".equals(loginType) && !AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported()
                    && !AliSSOLoginSupporter.getInstance().isAliPaySSOSupported()
                    && NetworkUtil.hasSimCard(AppUtil.getApplication())) {
                B2BAppProvider b2BAppProvider = (B2BAppProvider) DataProviderFactory.getDataProvider();
                // Turns on one-key login in the factory's data provider before the SDK page opens;
                // the cast requires that provider to be a B2BAppProvider.
                b2BAppProvider.enableOneKeyLogin(true);

                Bundle bundle = new Bundle();
                // NetworkUtil.checkEnv chooses between the one-key page and the SMS page, and
                // loginSource is forwarded in the same bundle.
                if (NetworkUtil.checkEnv(AppUtil.getApplication())) {
                    bundle.putString("pageLoginType", "pageOnekeyLogin");
                } else {
                    bundle.putString("pageLoginType", "pageSmsLogin");
                }
                bundle.putString("loginSource", loginType);
                Login.login(true, bundle);
                return;
            }

            Intent intent = new Intent();
            intent.setClassName(context, mUnifyLoginActivity);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Each param is copied as a string extra under its own key; with a null or empty map
            // the activity starts without extras.
            if (loginExtParams != null && !loginExtParams.isEmpty()) {
                Set<Map.Entry<String, String>> entries = loginExtParams.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            context.startActivity(intent);
            return;
        } else {
            if (mLoginType == 0 && (1 == LoginConfig.loginUI ||
                    4 == LoginConfig.loginUI)) {
                Login.login(needLogin);
            } else {
                if (
                        LoginStorage.getInstance().getSid() != null
                                && LoginStorage.getInstance().getToken() != null
                ) {
                    Login.login(needLogin);
                    return;
                }

                if (needLogin) {
                    if (isSSOSupported()) {
                        boolean validSession = SessionManager.getInstance(context).checkSessionValid();

                        if (!validSession) {
                            Intent intent = new Intent();
                            intent.setClassName(context, mUnifyLoginActivity);
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            if (loginExtParams != null && !loginExtParams.isEmpty()) {
                                Set<Map.Entry<String, String>> entries = loginExtParams.entrySet();
                                for (Map.Entry<String, String> entry : entries) {
                                    intent.putExtra(entry.getKey(), entry.getValue());
                                }
                            }
                            context.startActivity(intent);
                        } else {
                            Login.login(needLogin);
                        }
                    } else {

                        Login.login(needLogin);
                    }
                    return;
                } else {

                    Login.login(needLogin);
                }
            }
        }
    }


    /**
     * B2BCallback.isLogining works as a shared guard. The first caller sets it under
     * B2BCallback.lock and opens the login page, and later callers return without doing anything
     * until something else clears the flag. Checking and setting under the lock stops two callers
     * from both opening the page.
     */
    @Override
    public void showLoginUI(Context context) {

        synchronized (B2BCallback.lock) {
            if (B2BCallback.isLogining) {
                return;
            } else {
                B2BCallback.isLogining = true;
            }
        }
        LoginController controller = LoginController.getInstance();
        controller.openLoginPage(context);
    }

    @Override
    public synchronized void logout() {
        if (logoutBusiness == null) {
            logoutBusiness = new LogoutBusiness();
        }

        Login.logout();

        hasLogout = true;
    }

    /**
     * Reads validity from SessionManager on the application context and, for a valid session only,
     * also runs CommonUtil.checkCookie, so this is not a pure query.
     */
    @Override
    public boolean isLogin() {
        boolean isLogin = SessionManager.getInstance(AppBaseUtil.getApplication()).checkSessionValid();
        if (isLogin) {
            CommonUtil.checkCookie();
        }
        return isLogin;
    }

    @Override
    public String getUserId() {
        return LoginStorage.getInstance().getUserId();
    }

    @Override
    public String getSid() {
        return LoginStorage.getInstance().getSid();
    }

    @Override
    public String getLoginId() {
        return LoginStorage.getInstance().getLoginId();
    }

    /**
     * Site 1 starts AlibabaLogin without an activity, site 2 needs an activity for TaobaoLogin,
     * and site 4 launches Alipay SSO from the activity, swallowing any exception. A null activity
     * for site 2 or 4, or any other site value, does nothing.
     */
    @Override
    public void login(Activity activity, int site) {
        switch (site) {
            case 1:
                AlibabaLogin aliLogin = new AlibabaLogin();
                aliLogin.login(null);
                break;
            case 2:
                if (activity == null) {
                    return;
                }
                new TaobaoLogin().login(activity);
                break;
            case 4:
                if (activity == null) {
                    return;
                }
                try {
                    SsoLogin.launchAlipay(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean isSupportTaobao() {
        return AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported();
    }

    /**
     * Uses the last resumed activity as launch host and returns false when none is tracked or it
     * has been collected. It returns true only when the Taobao SSO launch does not throw; when SSO
     * is unsupported it shows a toast and returns false.
     */
    @Override
    public boolean loginTaobao() {
        Activity activity = lifeCycleCallBack != null ? lifeCycleCallBack.getTopActivity() : null;
        if (activity == null) {
            return false;
        }
        if (AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported()) {
            try {
                SsoLogin.launchTao(activity, SsoLogin.getSsoRemoteParam());
                return true;
            } catch (SSOException e) {
                e.printStackTrace();
            }
            return false;
        }

        ToastUtil.showToast("该手机淘宝版本不支持免登操作,请升级最近的淘宝客户端");
        return false;
    }

    /**
     * Same flow as loginTaobao but for Alipay; here any Exception from the launch is caught, not
     * only SSOException.
     */
    @Override
    public boolean loginAliPay() {
        Activity context = lifeCycleCallBack != null ? lifeCycleCallBack.getTopActivity() : null;

        if (context == null) {
            return false;
        }

        if (AliSSOLoginSupporter.getInstance().isAliPaySSOSupported()) {
            try {
                SsoLogin.launchAlipay(context);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        ToastUtil.showToast("该手机支付宝版本不支持免登操作,请升级最近的支付宝客户端");
        return false;
    }

    /**
     * The service interface requires these lifecycle hooks; this service does no work on resume,
     * stop or destroy.
     */
    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destory() {
    }

    /**
     * Stores the context, sets envType from env_mode, copies device, version, debug, ttid and
     * register settings into B2BAppProvider's static fields, and picks the login UI from this
     * service's JSON config. Only then does it run UserIniter, so those static fields already hold
     * the config values when UserIniter creates its provider.
     */
    @Override
    public void init(Context context, ServiceConfig config) {
        this.context = context;

        String env = config.get("env_mode");
        if (EnvEnum.ONLINE.getEnvMode().equals(env)) {
            envType = 3;
        } else if (EnvEnum.PREPARE.getEnvMode().equals(env)) {
            envType = 2;
        }

        B2BAppProvider.deviceId = config.get("DEVICEID");
        B2BAppProvider.productVersion = config.get("PRODUCT_VERSION");
        // Boolean.parseBoolean gives false for a missing key and for any text other than true in
        // any letter case.
        B2BAppProvider.isDebug = Boolean.parseBoolean(config.get("IS_DEBUG"));
        B2BAppProvider.ttid = config.get("ttid");

        B2BAppProvider.showRegister = Boolean.parseBoolean(config.get("showRegister"));

        String loginConfig = config.get("com.alibaba.wireless.user.AliMemberService");

        if (!TextUtils.isEmpty(loginConfig)) {

            // show_1688_login true sets loginUI to 2 and false sets it to 1; with no config the
            // current LoginConfig.loginUI is kept. The key must be present with a boolean value,
            // because the cast unboxes it.
            JSONObject loginConfigJsonObject = JSON.parseObject(loginConfig);
            boolean showOldLogin = (Boolean) loginConfigJsonObject.get("show_1688_login");
            if (showOldLogin) {
                LoginConfig.loginUI = 2;
            } else {
                LoginConfig.loginUI = 1;
            }
        }

        UserIniter userIniter = new UserIniter();
        userIniter.init(context, envType);
    }

    /**
     * Requests the login background only when no valid session exists; isLogin also runs the
     * cookie check when a session is valid.
     */
    @Override
    public void doLazyInit() {
        if (!isLogin()) {
            AliMemberBgManager.getBackGroundFromRequest();
        }
    }

    @Override
    public void openMultiLogin(Activity activity) {
        AccountListComponent.openMultiAccountPage(activity);
    }

    /**
     * Passes the current site, sid, token and user id with the final flag true, then marks
     * hasAllLogout.
     */
    @Override
    public void logoutAll() {
        Login.logout(null, Login.getLoginSite(), Login.getSid(), Login.getLoginToken(), getUserId(), true);
        hasAllLogout = true;
    }

    /**
     * Reads the saved sessions from file and takes the login id from each session's 1688ext JSON;
     * sessions without that entry, or whose JSON fails to parse, are skipped. Any throwable ends
     * the scan and the ids gathered so far are returned, so the list may be empty but is never
     * null.
     */
    @Override
    public List<String> getAllAccountIds() {
        List<String> loginIds = new ArrayList<>();
        try {
            SessionList sessionList = SecurityGuardManagerWraper.getSessionListFromFile();
            if (sessionList != null && sessionList.sessionModels != null && sessionList.sessionModels.size() > 0) {
                for (int i = 0; i < sessionList.sessionModels.size(); i++) {
                    SessionModel sessionModel = sessionList.sessionModels.get(i);
                    if (sessionModel != null && sessionModel.loginServiceExt != null) {
                        String memberExt = sessionModel.loginServiceExt.get("1688ext");
                        if (!TextUtils.isEmpty(memberExt)) {
                            B2BMemberModel b2BMemberModel = null;
                            try {
                                b2BMemberModel = JSON.parseObject(memberExt, B2BMemberModel.class);
                            } catch (JSONException ex) {
                                Log.e("AliMemberServiceSupport", "getAllAccountIds JSONException");
                            } catch (Exception ex) {
                                Log.e("AliMemberServiceSupport", "getAllAccountIds Exception");
                            }
                            if (b2BMemberModel != null) {
                                loginIds.add(b2BMemberModel.getLoginId());
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return loginIds;
    }

    /**
     * Takes the userId of every saved session in file order, without the 1688ext filter that
     * getAllAccountIds applies; a throwable stops the loop and returns the ids collected so far.
     */
    @Override
    public List<String> getAllAccountUserIds() {
        List<String> userIds = new ArrayList<>();
        try {
            SessionList sessionList = SecurityGuardManagerWraper.getSessionListFromFile();
            if (sessionList != null && sessionList.sessionModels != null && sessionList.sessionModels.size() > 0) {
                for (int i = 0; i < sessionList.sessionModels.size(); i++) {
                    userIds.add(sessionList.sessionModels.get(i).userId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return userIds;
    }

    @Override
    public void setAccountHandler(IAliMemberAccountHandler accountHandler) {
        B2BCallback.getInstance().setAccountHandler(accountHandler);
    }

    /**
     * Only 0 keeps the loginUI shortcut in both login methods; any other value forces the sid,
     * token and SSO checks.
     */
    public void setLoginABConfig(int loginBCType) {
        this.mLoginType = loginBCType;
    }

    public void setUnifyLoginActivity(String unifyLoginActivity) {
        this.mUnifyLoginActivity = unifyLoginActivity;
    }

    /**
     * 设置进行登录前置操作接口
     *
     * @param listener
     */
    public void setPreLoginListener(OnPreLoginListener listener) {
        this.mPreLoginListener = listener;
    }

    /**
     * An empty title or an empty map leaves the matching CommonUtil value unchanged, so each can
     * be set on its own.
     */
    public void setTitleAndProtocolItems(String title, Map<String, String> protocolItems) {

        if (!TextUtils.isEmpty(title)) {

            CommonUtil.setTitle(title);
        }
        if (!MapUtil.isEmpty(protocolItems)) {
            CommonUtil.setProtocolItems(protocolItems);
        }
    }

    /**
     * True when the config lets service login skip SSO, or when Taobao or Alipay SSO is available.
     * In the login methods it decides whether the session check runs, and that check can open the
     * unify login activity.
     */
    private boolean isSSOSupported() {
        return AliLoginConfigManager.canSkipSSOWhenServiceLogin()
                || AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported()
                || AliSSOLoginSupporter.getInstance().isAliPaySSOSupported();
    }

    /**
     * Tracks resumes only, holding the last resumed activity through a weak reference so that
     * getTopActivity returns null once that activity has been collected. Pausing or destroying
     * does not clear it, so the returned activity may no longer be in the foreground.
     */
    private static class LoginLifeCycleCallBack implements Application.ActivityLifecycleCallbacks {

        private WeakReference<Activity> mActivity;

        public LoginLifeCycleCallBack() {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {


        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (null != mActivity) {
                mActivity.clear();
                mActivity = null;
            }
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        public Activity getTopActivity() {
            if (null != mActivity) {
                return mActivity.get();
            } else {

                return null;
            }
        }
    }
}
