package com.alibaba.wireless.net.session;

/** The app's login as the net layer sees it, to renew an expired session. */
public interface IRemoteLogin {
    boolean isSessionValid();

    boolean isLogining();

    void login(ILoginCallback callback, boolean showLoginUI);
}
