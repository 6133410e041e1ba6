// Stand-in for the login SDK: opens the login page (the activity the app set through AliUserLogin, else UserLoginActivity).
package com.taobao.login4android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.login.ui.UserLoginActivity;

public class LoginController {
    private static final LoginController INSTANCE = new LoginController();

    public static LoginController getInstance() {
        return INSTANCE;
    }

    public void openLoginPage(Context context) {
        openLoginPage(context, null);
    }

    public void openLoginPage(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        Class<?> activity = UserLoginActivity.class;
        LoginApprearanceExtensions ext = AliUserLogin.getAppreanceExtentions();
        if (ext != null && ext.getUserLoginActivity() != null) {
            activity = ext.getUserLoginActivity();
        }
        Intent intent = new Intent(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
