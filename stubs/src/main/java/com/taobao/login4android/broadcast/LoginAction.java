// Stand-in for the login SDK: the broadcast actions it sends (the enum name is the Intent action).
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT,
    NOTIFY_REGISTER_SUCCESS,
    NOTIFY_REFRESH_COOKIES,
    NOTIFY_USER_LOGIN
}
