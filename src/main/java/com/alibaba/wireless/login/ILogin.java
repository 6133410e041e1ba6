package com.alibaba.wireless.login;

import android.app.Activity;

/**
 * One way of signing in (the app's own account, or single sign-on through another app).
 */
public interface ILogin {

    void login(Activity activity);
}
