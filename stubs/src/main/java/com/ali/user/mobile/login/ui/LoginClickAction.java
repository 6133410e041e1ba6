// Stand-in for the login UI SDK: names of the page actions.
package com.ali.user.mobile.login.ui;

public class LoginClickAction {
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SEND_SMS = "sendSms";
    public static final String ACTION_REG = "register";
    public static final String ACTION_ONEKEY_LOGIN = "oneKeyLogin";
}
