// Stand-in for the mtop business SDK: the sign-in an Mtop instance asks when an API needs a session.
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    boolean isSessionValid();

    boolean isLogining();

    void login(onLoginListener listener, boolean showLoginUI);

    /** Callbacks of a sign-in attempt. */
    interface onLoginListener {
        void onLoginSuccess();

        void onLoginFail();

        void onLoginCancel();
    }
}
