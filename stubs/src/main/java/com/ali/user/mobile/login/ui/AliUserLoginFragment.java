// Stand-in for the login UI SDK: the password login page (account and password fields).
package com.ali.user.mobile.login.ui;

import android.view.View;
import android.widget.EditText;

public class AliUserLoginFragment extends BaseLoginFragment {
    protected EditText mPasswordET;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mPasswordET = findByName(view, "aliuser_login_password_et");
        watch(mPasswordET);
    }
}
