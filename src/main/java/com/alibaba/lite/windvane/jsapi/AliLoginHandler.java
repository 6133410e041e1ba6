/*
 * Lets page script read the login state, sign in and sign out through the member service. execute
 * sends each of the three actions to a private helper. signIn replies at once if the user is
 * already logged in. Otherwise it starts a login and replies later through a listener it
 * registers. Both reply paths build the user fields with the same field names, read from
 * LoginStorage.
 */
package com.alibaba.lite.windvane.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.windvane.AliWvApiPlugin;

import java.util.HashMap;
import java.util.Map;

public class AliLoginHandler extends AliWvApiPlugin {
    
    /**
     * Js调用Native统一分发前的控制
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext context) {
        // Any exception in a helper is turned into context.error() with a false return; unknown
        // action names also return false.
        try {
            if ("getLoginInfo".equals(action)) {
                return getLoginInfo(context);
            }
            if ("signIn".equals(action)) {
                return signIn(context,params);
            }
            if ("signOut".equals(action)) {
                return signOut(context);
            }
        } catch (Throwable e) {
            context.error();
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Logs out first, then replies with success and no data.
     */
    private boolean signOut(WVCallBackContext context) {
        signOut();
        JSAPIUtil.callbackSucess(context, null);
        return true;
    }
    
    private boolean signIn(final WVCallBackContext context, String params) {
        final WVCallBackContext callback = context;
        // The listener replies to the page's callback with the user fields on success, and with a
        // fixed error code on failure, cancel or weed-out.
        LoginListener loginCallback = new LoginListener() {
            
            @Override
            public void failured() {
                JSAPIUtil.callbackfail(callback, "LOGIN_FAILE");
            }

            @Override
            public void success() {
                JSAPIUtil.callbackSucess(callback, userInfo());
            }

            @Override
            public void cancel() {
                JSAPIUtil.callbackfail(callback, "CANCEL_LOGIN");   
            }

            @Override
            public void weedout() {
                JSAPIUtil.callbackfail(callback, "WEEDOUT_LOGIN");
            }

            @Override
            public boolean isOnlyCallback() {
                return true;
            }
            
        };
        
        AliMemberService aliMemberService = AliMemberHelper.getService();
        // The listener is registered before the login check, so it stays registered even when the
        // user is already logged in and the reply is sent right away.
        aliMemberService.addLoginListener(loginCallback);
        
        if (aliMemberService.isLogin()) {         
            JSAPIUtil.callbackSucess(callback, userInfo());
            return true;
        }
       
        // Both options default to empty; params that cannot be parsed are ignored, so the call
        // falls through to the plain login below.
        String loginWay = "";
        String spm = "";
        try{
            if (params != null) {
                Map paramsMap = JSON.parseObject(params, Map.class);
                if (paramsMap.containsKey("loginWay")) {
                    loginWay = (String)paramsMap.get("loginWay");
                }
                if (paramsMap.containsKey("spm")) {
                    spm = (String)paramsMap.get("spm");
                }
            }
        }catch(Exception e){
            
        }
            
        // A loginWay of "taobaoSSO" or "alipaySSO" tries that single sign-on first. Any other
        // value, or an SSO call that returns false, falls back to login(true).
        if(!TextUtils.isEmpty(loginWay)){
            boolean loginExec = false;
            if("taobaoSSO".equals(loginWay)){
                if(aliMemberService.loginTaobao()){
                    loginExec = true;
                }
            }else if("alipaySSO".equals(loginWay)){
                if(aliMemberService.loginAliPay()){
                    loginExec = true;
                }
            }
            if(!loginExec){
                aliMemberService.login(true);
            }
        }else{
            // With no loginWay, a non-empty spm starts the login with the pass page as both URL
            // and nav_url, with spm added as a query parameter; without spm it is a plain login.
            if (TextUtils.isEmpty(spm)) {
                aliMemberService.login(true);
            } else {
                HashMap<String, String> loginParams = new HashMap<String, String>();
                String url = "https://m.1688.com/pass.html?spm=" + spm;
                loginParams.put("URL", url);
                loginParams.put("nav_url", url);
                aliMemberService.loginWithParams(true, loginParams);
                
            } 
        }
        
        // Returns true right after starting the login; the result reaches the page later through
        // the listener.
        return  true;
    }

    /**
     * A logged-out user gets only isLogin=false. A logged-in user also gets userId, nick and
     * 1688loginId, and loginId carries the nick rather than the stored login id.
     */
    public HashMap<String, Object> getLoginInfoData() {
        LoginStorage loginStorage = LoginStorage.getInstance();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        AliMemberService aliMemberService = AliMemberHelper.getService();
        
        boolean isLogin = aliMemberService.isLogin();
        if (!isLogin) {
            hashMap.put("isLogin", false);
        } else {
            hashMap.put("isLogin", true);
            hashMap.put("userId", loginStorage.getUserId());
            hashMap.put("nick", loginStorage.getNick());
            hashMap.put("loginId", loginStorage.getNick());
            hashMap.put("1688loginId", loginStorage.getLoginId());
        }        
        return hashMap;
    }
    
    /**
     * 退出登录
     */
    public  void signOut() {
        AliMemberService aliMemberService = AliMemberHelper.getService();
        aliMemberService.logout();
    }  
    /**
     * Builds the logged-in fields without checking the login state. It is used only where the
     * caller has already seen the user as logged in.
     */
    private HashMap<String, Object> userInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        LoginStorage storage = LoginStorage.getInstance();
        map.put("isLogin", true);
        map.put("userId", storage.getUserId());
        map.put("nick", storage.getNick());
        map.put("loginId", storage.getNick());
        map.put("1688loginId", storage.getLoginId());
        return map;
    }
    private boolean getLoginInfo(WVCallBackContext context) {
        JSAPIUtil.callbackSucess(context, getLoginInfoData());
        return true;
    }
    
}
