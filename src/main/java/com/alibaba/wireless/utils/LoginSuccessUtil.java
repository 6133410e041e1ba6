/*
 * Holds one shared, mutable set of login context strings that any caller can read or overwrite
 * through the same instance; clearArgs resets all six to empty.
 */
package com.alibaba.wireless.utils;

public class LoginSuccessUtil {
    private static final LoginSuccessUtil loginSuccessUtil = new LoginSuccessUtil();

    private LoginSuccessUtil() {

    }

    public static LoginSuccessUtil newInstance() {
        return loginSuccessUtil;
    }

    public String pageName = "";
    public String args1 = "";
    public String pageType = "";
    public String source = "";
    public String loginSource = "";
    public String loginType = "";

    public void clearArgs() {
        pageName = "";
        args1 = "";
        pageType = "";
        source = "";
        loginSource = "";
        loginType = "";
    }

}
