// Stand-in for the login UI SDK: the two-step register page (mobile number first, then code).
package com.ali.user.mobile.register.ui;

import android.view.View;
import android.widget.EditText;

public class AliUserTwoStepMobileRegisterFragment extends AliUserMobileRegisterFragment {
    protected EditText mMobileET;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mMobileET = findByName(view, "aliuser_register_mobile_et");
        watch(mMobileET);
    }

    @Override
    protected void checkSignInable(EditText editText) {
        if (mMobileET != null) {
            mCurrentAccount = mMobileET.getText().toString().trim();
        }
    }
}
