package com.alibaba.wireless.user;

/** Posted on the default EventBus for each login outcome; a logout may name its type. */
public class LoginEvent {
    private final LoginStatus loginStatus;
    private final String logoutType;

    public LoginEvent(LoginStatus loginStatus) {
        this(loginStatus, null);
    }

    public LoginEvent(LoginStatus loginStatus, String logoutType) {
        this.loginStatus = loginStatus;
        this.logoutType = logoutType;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public String getLogoutType() {
        return logoutType;
    }

    @Override
    public String toString() {
        return "LoginEvent{" + loginStatus + (logoutType != null ? ", " + logoutType : "") + "}";
    }
}
