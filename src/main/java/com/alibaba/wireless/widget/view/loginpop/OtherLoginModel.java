package com.alibaba.wireless.widget.view.loginpop;

/**
 * One row of {@link OtherLoginPop}: the login way ("sim", "password", "alipay", "taobao",
 * "register") and the name shown for it.
 */
public class OtherLoginModel {

    private final String loginType;
    private final String loginName;

    public OtherLoginModel(String loginType, String loginName) {
        this.loginType = loginType;
        this.loginName = loginName;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getLoginName() {
        return loginName;
    }
}
