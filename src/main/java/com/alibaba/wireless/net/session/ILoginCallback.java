package com.alibaba.wireless.net.session;

/** Told how a login that the net layer asked for ended. */
public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();
}
