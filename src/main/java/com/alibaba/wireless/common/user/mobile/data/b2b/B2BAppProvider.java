/*
 * Configures the login SDK for this app. The constructor turns on mobile and one-key login, hides
 * the country code and enables the register password check. Identity getters read static fields
 * that callers fill in and return fixed fallbacks while those fields are empty.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetService;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class B2BAppProvider extends DefaultTaobaoAppProvider {


    /**
     * These static fields are shared across the process and are read on each getter call, so
     * values set later still take effect. isDebug also controls whether B2BActionReceiver shows
     * toasts.
     */
    public static boolean isDebug = false;
    public static String deviceId = null;
    public static String ttid = null;
    public static String productVersion = null;
    public static boolean showRegister = false;


    public B2BAppProvider() {
        supportMobileLogin = true;
        supportOneKeyLogin = true;
        // b2b关闭区号
        setShowHeadCountry(false);
        setRegPwdCheck(true);
    }

    @Override
    public boolean supportOneKeyLogin() {
        return supportOneKeyLogin;
    }

    @Override
    public boolean supportOneKeyRegister() {
        return supportOneKeyRegister;
    }

    @Override
    public int getEnvType() {
        return envType;
    }

    @Override
    public int getSite() {
        return 3;
    }

    @Override
    public String getAppName() {
        return "cbu";
    }

    @Override
    public String getDeviceId() {
        // The device id is fetched from NetService once and cached in the static field. If
        // NetService also returns empty, the next call asks again, and this call returns
        // "deviceIdNotFound".
        if (TextUtils.isEmpty(deviceId)) {
            NetService netService = ServiceManager.get(NetService.class);
            deviceId = netService.getNetDeviceId();
        }
        return TextUtils.isEmpty(deviceId) ? "deviceIdNotFound" : deviceId;
    }



    public String getProductVersion() {
        // An empty or null productVersion falls back to "a_3.3.0", and getTTID below falls back to
        // "ttid" in the same way.
        return TextUtils.isEmpty(productVersion) ? "a_3.3.0" : productVersion;
    }

    @Override
    public String getTTID() {
        return TextUtils.isEmpty(ttid) ? "ttid" : ttid;
    }

    @Override
    public String getAuthSDKInfo() {
        return "5PdunlmDWDXb7mFknoBmGq6G5a5/zg5URC6+32auYZXINYte7DbusL46OnzsJD6JS7dT0WPGbAxaM9uzbZhIrkNl4iV9zE7UwK97uLxL39m/7h/xlnE1oSjIFIf5qWX9hbGTYCbnFq2y+hoKcpKC5TlxE3UAZsvwUtd6ldorbhS4E4P+eqFOoWsHqeLqBSQwoFBXC7fzV/ChAwI6FE6H8oA3NASRo8AkSsChOHVUfcu2ab0jQ4+hB1pBrVhOKM33I2s/YLsnuibOl5tuRlzt0xqAnrKB4+K21aNT4JQvsTw=";
    }

    /**
     * Changes the same field that supportOneKeyLogin returns, so the SDK sees the new value the
     * next time it asks.
     */
    public void enableOneKeyLogin(boolean e) {
        supportOneKeyLogin = e;
    }
}
