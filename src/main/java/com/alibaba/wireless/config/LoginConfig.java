package com.alibaba.wireless.config;

/**
 * Which login screen the member service opens. 1 and 4 send a plain login straight to the
 * one-key or mobile login flow; 2 shows the older 1688 account login. Set from the
 * "com.alibaba.wireless.user.AliMemberService" config ("show_1688_login").
 */
public class LoginConfig {

    /** 0 until the login config has been read. */
    public static int loginUI = 0;

    private LoginConfig() {
    }
}
