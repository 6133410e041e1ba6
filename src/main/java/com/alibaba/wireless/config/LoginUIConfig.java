/*
 * Mutable holder for a login brand number, which reads as 0 until set.
 */
package com.alibaba.wireless.config;

public class LoginUIConfig {

    private int mLoginBrand;

    public int getLoginBrand() {
        return mLoginBrand;
    }

    public void setLoginBrand(int loginBrand) {
        mLoginBrand = loginBrand;
    }
}
