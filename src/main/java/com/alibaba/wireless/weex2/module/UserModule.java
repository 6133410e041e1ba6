/*
 * Exposes user session operations to MUS pages: getUserInfo reads the stored nick and user id,
 * while login and logout check the session and either answer at once or register a
 * WX2Loginlistener with the member service and start the flow, whose outcome the listener turns
 * into a JSON callback. Flags such as isLogin and status are sent as the strings "true" or
 * "false", not JSON booleans. Login state comes from two places: getUserInfo checks LoginStorage
 * fields, while login and logout check the SessionManager session.
 */
package com.alibaba.wireless.weex2.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppBaseUtil;
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.bridge.MUSCallback;
import com.taobao.android.weex_framework.module.MUSModule;
import com.taobao.android.weex_framework.ui.MUSMethod;
import com.taobao.login4android.session.SessionManager;

public class UserModule extends MUSModule {
    public UserModule(String moduleName, MUSDKInstance instance) {
        super(moduleName, instance);
    }

    @MUSMethod
    public void getUserInfo(final MUSCallback callback) {
        String loginUserId = LoginStorage.getInstance().getNick();
        String userId = LoginStorage.getInstance().getUserId();
        JSONObject result = new JSONObject();
        // Both nick and user id must be non-empty to report a login; if either is empty or null
        // the result holds only isLogin "false", with no nick or userId keys.
        if (TextUtils.isEmpty(loginUserId) || TextUtils.isEmpty(userId)) {
            result.put("isLogin", "false");
        } else {
            result.put("isLogin", "true");
            result.put("nick", loginUserId);
            result.put("userId", userId);
        }
        callback.invoke(result);
    }

    /**
     * Turns each member-service outcome into one JSON result for the stored callback; with no
     * callback set, every outcome is dropped.
     */
    public static class WX2Loginlistener implements LoginListener {
        private MUSCallback mLoginCallback = null;

        public void setCallback(MUSCallback listener) {
            mLoginCallback = listener;
        }
        public MUSCallback getCallback() {
            return mLoginCallback;
        }

        @Override
        public void failured() {
            // Failure sends {"status":"false","errorMsg":"failed"}, without the isLogin key that
            // cancel includes.
            JSONObject result = new JSONObject();
            result.put("status", "false");
            result.put("errorMsg", "failed");
            if (mLoginCallback != null) {
                mLoginCallback.invoke(result);
            }
        }

        @Override
        public void success() {
            // Nick and user id are read from LoginStorage when success fires, giving the same
            // shape login sends for an existing session.
            JSONObject result = new JSONObject();
            result.put("status", "true");
            JSONObject loginInfo = new JSONObject();
            String loginUserId = LoginStorage.getInstance().getNick();
            String userId = LoginStorage.getInstance().getUserId();
            loginInfo.put("nick", loginUserId);
            loginInfo.put("userId", userId);
            result.put("info", loginInfo);
            if (mLoginCallback != null) {
                mLoginCallback.invoke(result);
            }
        }

        @Override
        public void cancel() {
            // Cancel is the only outcome carrying both isLogin and status.
            JSONObject result = new JSONObject();
            result.put("isLogin", "false");
            result.put("status", "false");
            result.put("errorMsg", "cancel");
            if (mLoginCallback != null) {
                mLoginCallback.invoke(result);
            }
        }

        @Override
        public void weedout() {
            // Sends only isLogin "false", the same shape logout sends when no session exists.
            JSONObject result = new JSONObject();
            result.put("isLogin", "false");
            if (mLoginCallback != null) {
                mLoginCallback.invoke(result);
            }
        }

        @Override
        public boolean isOnlyCallback() {
            return false;
        }
    }

    @MUSMethod
    public void login(final MUSCallback callback) {
        boolean isLogin = isLogin();
        if (isLogin) {
            // A valid session is answered synchronously without starting any login flow, in the
            // same shape as the listener's success result.
            JSONObject result = new JSONObject();
            result.put("status", "true");
            JSONObject loginInfo = new JSONObject();
            String loginUserId = LoginStorage.getInstance().getNick();
            String userId = LoginStorage.getInstance().getUserId();
            loginInfo.put("nick", loginUserId);
            loginInfo.put("userId", userId);
            result.put("info", loginInfo);
            callback.invoke(result);
        } else {
            // A fresh listener carries this call's callback and is registered before login starts,
            // so it is in place when the outcome arrives.
            WX2Loginlistener loginListener = new WX2Loginlistener();
            loginListener.setCallback(callback);
            AliMemberService memberService = ServiceManager.get(AliMemberService.class);
            memberService.addLoginListener(loginListener);
            memberService.login(true);
        }
    }


    @MUSMethod
    public void logout(final MUSCallback callback) {
        boolean loginResult = isLogin();
        if (loginResult) {
            // The logout outcome comes back through the same listener type, so the callback gets
            // whichever of its result shapes the member service triggers.
            WX2Loginlistener loginListener = new WX2Loginlistener();
            loginListener.setCallback(callback);
            AliMemberService memberService = ServiceManager.get(AliMemberService.class);
            memberService.addLoginListener(loginListener);
            memberService.logout();
        } else {
            // No valid session: answered at once with {"isLogin":"false"} and the member service
            // is not called.
            JSONObject result = new JSONObject();
            result.put("isLogin", "false");
            callback.invoke(result);
        }
    }

    private boolean isLogin() {
        // Session validity is checked for the application through SessionManager, independently of
        // what LoginStorage holds.
        return SessionManager.getInstance(AppBaseUtil.getApplication()).checkSessionValid();
    }
}
