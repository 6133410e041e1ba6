/*
 * Handles login requests from plugin callers under the name "login". getLoginInfo reports the
 * current session, signIn starts a login flow and answers through a listener registered on the
 * shared AliMemberService, and signOut logs out. User fields come from the LoginStorage singleton.
 * A signIn callback may arrive later from the listener rather than before the method returns.
 */
package com.alibaba.wireless.event.handler.login;

import android.text.TextUtils;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;

import java.util.HashMap;

public class AliLoginEventHandler implements IPlugin {
    public static final String NAME = "login";

    @Action(action = "getLoginInfo")
    public void getLoginInfo( @CallbackParam IPluginCallback callback) {
        // Read before the login check, but its fields are only copied when the service reports a
        // session.
        LoginStorage data = LoginStorage.getInstance();
        HashMap<String, Object> info = new HashMap<>();
        if (!AliMemberHelper.getService().isLogin()) {
            // A logged-out state is still reported as a success, with only "isLogin" set to false.
            info.put("isLogin", false);
        } else {
            //已经登录
            info.put("isLogin", true);
            info.put("userId", data.getUserId());
            info.put("nick", data.getNick());
            info.put("loginId", data.getNick());
            info.put("1688loginId", data.getLoginId());
        }

        PluginResult pluginResult = new PluginResult();
        pluginResult.setSuccess(true);
        pluginResult.setData(info);
        PluginCallBackUtil.callSuccess(callback, pluginResult);
    }

    @Action(action = "signIn")
    public void signIn( @Param(value = "loginWay") String loginWay, @Param(value = "spm") String spm, @CallbackParam final IPluginCallback callback) {
        // The listener maps each outcome to one callback. Success sends the user fields, while
        // failure, cancel and weedout send "LOGIN_FAILE", "CANCEL_LOGIN" and "WEEDOUT_LOGIN". The
        // callback must be final for the anonymous class to capture it.
        final LoginListener mLoginListener = new LoginListener() {
            @Override
            public void failured() {
                PluginCallBackUtil.callFailed(callback, "LOGIN_FAILE");
            }

            @Override
            public void success() {
                PluginCallBackUtil.callSuccess(callback, new PluginResult(userInfo()));
            }

            @Override
            public void cancel() {
                PluginCallBackUtil.callFailed(callback, "CANCEL_LOGIN");
            }

            @Override
            public void weedout() {
                PluginCallBackUtil.callFailed(callback, "WEEDOUT_LOGIN");
            }

            @Override
            public boolean isOnlyCallback() {
                return true;
            }
        };

        AliMemberService aliMemberService = AliMemberHelper.getService();
        // Registered before the login check, so it is also added when the user is already logged
        // in and the method answers at once.
        aliMemberService.addLoginListener(mLoginListener);
        if (aliMemberService.isLogin()) {
            PluginCallBackUtil.callSuccess(callback, new PluginResult(userInfo()));
            return;
        }
        // With no loginWay and no spm, the default login runs. With an spm, that value is appended
        // as a query parameter to the pass page address, which is sent under both "URL" and
        // "nav_url".
        if (TextUtils.isEmpty(loginWay)) {
            if (TextUtils.isEmpty(spm)) {
                aliMemberService.login(true);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("URL", "https://m.market.example/pass.html?spm="+spm);
                params.put("nav_url", "https://m.market.example/pass.html?spm="+spm);
                aliMemberService.loginWithParams(true, params);
            }
            return;
        }
        // For "taobaoSSO" or "alipaySSO", the matching service call reports whether that flow
        // started. If it did not, or loginWay is any other value, the default login runs; for
        // example, "xyz" leaves isExcuted false and calls login(true).
        boolean isExcuted = false;
        if ("taobaoSSO".equals(loginWay)) {
            isExcuted = aliMemberService.loginTaobao();
        } else if ("alipaySSO".equals(loginWay)) {
            isExcuted = aliMemberService.loginAliPay();
        }
        if (!isExcuted) {
            aliMemberService.login(true);
        }
    }

    @Action(action = "signOut")
    public void signOut( @CallbackParam IPluginCallback callback) {
        AliMemberService aliMemberService = AliMemberHelper.getService();
        aliMemberService.logout();
        // Success is sent with an empty string right after logout is called, without waiting for
        // any listener.
        PluginCallBackUtil.callSuccess(callback, "");
    }

    /**
     * Builds the same fields as the logged-in branch of getLoginInfo. It assumes a session exists
     * and always sets "isLogin" to true.
     */
    private HashMap<String, Object> userInfo() {
        HashMap<String, Object> info = new HashMap<>();
        LoginStorage data = LoginStorage.getInstance();
        //已经登录
        info.put("isLogin", true);
        info.put("userId", data.getUserId());
        info.put("nick", data.getNick());
        info.put("loginId", data.getNick());
        info.put("1688loginId", data.getLoginId());
        return info;
    }


    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
