// Stand-in for the login UI SDK: the app's settings for the login SDK (app key, site, env, SSO switches).
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProvider {
    protected Context context;
    protected String appkey;
    protected int envType = 3;
    protected int site = 0;
    protected int maxHistoryAccount = 3;
    protected String ttid;
    protected String alipaySsoDesKey;
    protected boolean alipaySSOEnable;
    protected boolean isTaobaoApp;
    protected boolean showHeadCountry = true;
    protected boolean regPwdCheck;
    protected String regFrom = "";
    protected boolean supportMobileLogin;
    protected boolean supportOneKeyLogin;
    protected boolean supportOneKeyRegister;
    protected int loginStyle;

    /** The theme the login screens use. */
    public void setLoginStyle(int loginStyle) {
        this.loginStyle = loginStyle;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public int getMaxHistoryAccount() {
        return maxHistoryAccount;
    }

    public void setMaxHistoryAccount(int maxHistoryAccount) {
        this.maxHistoryAccount = maxHistoryAccount;
    }

    public String getTTID() {
        return ttid;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public String getAlipaySsoDesKey() {
        return alipaySsoDesKey;
    }

    public void setAlipaySsoDesKey(String alipaySsoDesKey) {
        this.alipaySsoDesKey = alipaySsoDesKey;
    }

    public boolean isAlipaySSOEnable() {
        return alipaySSOEnable;
    }

    public void setAlipaySSOEnable(boolean alipaySSOEnable) {
        this.alipaySSOEnable = alipaySSOEnable;
    }

    public boolean isTaobaoApp() {
        return isTaobaoApp;
    }

    public void setIsTaobaoApp(boolean taobaoApp) {
        this.isTaobaoApp = taobaoApp;
    }

    public boolean isShowHeadCountry() {
        return showHeadCountry;
    }

    public void setShowHeadCountry(boolean showHeadCountry) {
        this.showHeadCountry = showHeadCountry;
    }

    public boolean isRegPwdCheck() {
        return regPwdCheck;
    }

    public void setRegPwdCheck(boolean regPwdCheck) {
        this.regPwdCheck = regPwdCheck;
    }

    public String getRegFrom() {
        return regFrom;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    public boolean supportMobileLogin() {
        return supportMobileLogin;
    }

    public boolean supportOneKeyLogin() {
        return supportOneKeyLogin;
    }

    public boolean supportOneKeyRegister() {
        return supportOneKeyRegister;
    }

    public String getAppName() {
        return context == null ? null : context.getPackageName();
    }

    public String getDeviceId() {
        return null;
    }

    public String getAuthSDKInfo() {
        return null;
    }

    public String getProductVersion() {
        return null;
    }
}
