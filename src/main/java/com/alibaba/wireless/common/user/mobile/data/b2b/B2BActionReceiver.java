/*
 * Reacts to login SDK broadcasts by turning the intent's action into a LoginAction and handling
 * each case. On success it updates EVO, notifies B2BCallback, syncs cookies, saves or clears
 * pre-login info, posts a JS event and, except for auto logins, records tracking events. On
 * failure it tracks, notifies B2BCallback, removes cookies, posts a JS failure event with the same
 * parameters and commits a monitor alarm. On logout it removes cookies before notifying. Toasts
 * appear only while B2BAppProvider.isDebug is true.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.evo.EVO;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.user.PreLoginInfoStorage;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.utils.CookieUtils;
import com.alibaba.wireless.utils.LoginMonitor;
import com.alibaba.wireless.utils.LoginSuccessUtil;
import com.alibaba.wireless.utils.LoginUTConfig;
import com.alibaba.wireless.utils.PreSceneManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashMap;

public class B2BActionReceiver extends BroadcastReceiver {

    public static final String TAG = "AliuserActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and empty actions are dropped before the enum lookup below.
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        // The action must exactly match a LoginAction constant name, because Enum.valueOf throws
        // IllegalArgumentException for any other string.
        LoginAction loginAction = LoginAction.valueOf(action);
        String logoutType = intent.getStringExtra("logoutType");
        String loginType = intent.getStringExtra("loginType");
        String loginFrom = intent.getStringExtra("loginFrom");
        String source = intent.getStringExtra("source");

        Log.d("B2BActionReceiver", "action = " + action + ", logoutType = " + logoutType);

        // Every action that reaches this point is reported to LoginMonitor, including the ones the
        // switch has no case for.
        LoginMonitor.trackLoginCallback(context, action, loginType, source, loginFrom);

        switch (loginAction) {
            case NOTIFY_LOGIN_SUCCESS:

                // EVO gets the nick and user id of the new session before any B2BCallback listener
                // runs.
                EVO.updateUserAccount(Login.getNick(), Login.getUserId());
                B2BCallback.getInstance().invoke(action);
                CookieUtils.syncAlipayCookie();
                showToast(context, "登录成功");
                //会话恢复判断
                if (!("multiAccount".equals(loginFrom) && "autoLogin".equals(loginType))) {
                    // Only the pair loginFrom "multiAccount" with loginType "autoLogin" clears the
                    // stored pre-login info. Every other success, for example a manual login
                    // started from "multiAccount", saves this intent's info.
                    PreLoginInfoStorage.getInstance().savePreLoginInfo(intent);
                } else {
                    PreLoginInfoStorage.getInstance().clearPreLoginInfo();
                }

                WVStandardEventCenter.postNotificationToJS("loginSuccessEvent", "");

                // Auto logins end here, after the JS event, so none of the tracking below is
                // recorded for them.
                if ("autoLogin".equals(loginType)) {
                    return;
                }
                //userGT UT埋点
                DataTrack.getInstance().viewClick("", "/user_auth_profile_g.user_auth.approve", new HashMap<String, String>() {{
                    put("auth_id", "f0100bde");
                }});
                HashMap<String, String> loginSuccessParams = new HashMap<>();
                loginSuccessParams.put("page_type", LoginUTConfig.isRemember());
                // Each value prefers what LoginSuccessUtil holds and falls back to this
                // broadcast's data. If LoginSuccessUtil's source is empty, the scene manager's
                // login source page is used; if its loginSource or loginType is empty, the
                // intent's source or loginType extra is used.
                loginSuccessParams.put("source", TextUtils.isEmpty(LoginSuccessUtil.newInstance().source) ? PreSceneManager.getInstance().getLoginSourcePage() : LoginSuccessUtil.newInstance().source);
                loginSuccessParams.put("login_source", TextUtils.isEmpty(LoginSuccessUtil.newInstance().loginSource) ? source : LoginSuccessUtil.newInstance().loginSource);
                loginSuccessParams.put("login_type", TextUtils.isEmpty(LoginSuccessUtil.newInstance().loginType) ? loginType : LoginSuccessUtil.newInstance().loginType);
                DataTrack.getInstance().customEvent("", "login_success", source, "", loginSuccessParams);

                // 有页面等待登录成功回调时，补充该页面的埋点及AI登录埋点
                if (!TextUtils.isEmpty(LoginSuccessUtil.newInstance().pageName)
                    && !TextUtils.isEmpty(LoginSuccessUtil.newInstance().args1)) {

                    // This second event is sent only when a waiting page stored both pageName and
                    // args1. Its parameters copy the LoginSuccessUtil values as they are, with no
                    // fallback to the broadcast extras.
                    HashMap<String, String> loginSuccessParams2 = new HashMap<>();
                    loginSuccessParams2.put("page_type", LoginSuccessUtil.newInstance().pageType);
                    loginSuccessParams2.put("source", LoginSuccessUtil.newInstance().source);
                    loginSuccessParams2.put("login_source", LoginSuccessUtil.newInstance().loginSource);
                    loginSuccessParams2.put("login_type", LoginSuccessUtil.newInstance().loginType);
                    DataTrack.getInstance().customEvent(LoginSuccessUtil.newInstance().pageName, LoginSuccessUtil.newInstance().args1, source, "", loginSuccessParams2);

                    HashMap<String, String> argsMap = new HashMap<>();
                    argsMap.put("loginType", LoginSuccessUtil.newInstance().loginType);
                    argsMap.put("loginSource", "1688ai");
                    argsMap.put("userId", LoginStorage.getInstance().getUserId());
                    DataTrack.getInstance().customEvent("Page_AILogin", 2101, "loginSuccess", "", "", argsMap);
                    // The stored page data is cleared after reporting, so a later login does not
                    // report it again.
                    LoginSuccessUtil.newInstance().clearArgs();
                }
                break;
            case NOTIFY_REGISTER_SUCCESS:
                showToast(context, "注册成功");
                break;
            case NOTIFY_LOGIN_CANCEL:
                B2BCallback.getInstance().invoke(action);
                showToast(context, "登录取消");
                break;
            case NOTIFY_LOGIN_FAILED:
                // Unlike the success path, source here always comes from the scene manager, and
                // login_source and login_type come straight from the intent extras.
                HashMap<String, String> loginFailParams = new HashMap<>();
                loginFailParams.put("page_type", LoginUTConfig.isRemember());
                loginFailParams.put("source", PreSceneManager.getInstance().getLoginSourcePage());
                loginFailParams.put("login_source", source);
                loginFailParams.put("login_type", loginType);
                DataTrack.getInstance().customEvent("", "login_fail", source, "", loginFailParams);

                // Listeners are told of the failure only after the fail event is tracked, and
                // cookies are removed after that.
                B2BCallback.getInstance().invoke(action);
                CookieUtils.removeAlipayCookies();
                showToast(context, "登录失败");
                //H5获取错误信息用
                WVStandardEventCenter.postNotificationToJS("loginFailureEvent", JSONObject.toJSONString(loginFailParams));

                //二方监控
                AppMonitor.Alarm.commitFail("AliuserActionReceiver", "loginReceiver", "001", "登录失败");

                break;
            case NOTIFY_LOGOUT:
                // Cookies are removed before listeners hear of the logout. The intent is passed on
                // so its logoutType extra reaches them.
                CookieUtils.removeAlipayCookies();
                B2BCallback.getInstance().invoke(action, intent);
                // EVO is refreshed with whatever nick and user id Login reports once the logout is
                // done.
                EVO.updateUserAccount(Login.getNick(), Login.getUserId());
                break;
            case NOTIFY_REFRESH_COOKIES:
                // 登陆刷新cookie的通知广播
                boolean result = intent.getBooleanExtra("refreshResult", false);
                // The result is false when the broadcast carries no refreshResult extra.
                showToast(context, "登陆refreshCookies结果：" + result);
                break;
            // There is no default branch, so other actions are only logged and reported to
            // LoginMonitor.
            case NOTIFY_USER_LOGIN:
                showToast(context, "打开登录页面");
                break;

        }
    }

    /**
     * Shows nothing unless B2BAppProvider.isDebug has been set to true.
     */
    private void showToast(Context context, String msg) {
        if (B2BAppProvider.isDebug) {
            Toast.makeText(context, msg,
                Toast.LENGTH_SHORT).show();
        }
    }
}
