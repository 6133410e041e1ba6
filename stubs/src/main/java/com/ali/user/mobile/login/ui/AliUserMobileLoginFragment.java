// Stand-in for the login UI SDK: the SMS-code login page (mobile field, code field, send-code button).
package com.ali.user.mobile.login.ui;

import android.view.View;
import android.widget.EditText;

import android.widget.TextView;

import com.ali.user.mobile.ui.widget.CountDownText;
import com.ali.user.mobile.utils.Toasts;

public class AliUserMobileLoginFragment extends BaseLoginFragment {
    protected EditText mMobileET;
    protected EditText mSMSCodeET;
    protected CountDownText mSendSMSCodeBtn;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mMobileET = findByName(view, "aliuser_login_mobile_et");
        mSMSCodeET = findByName(view, "aliuser_register_sms_code_et");
        View send = findByName(view, "aliuser_login_send_smscode_btn");
        if (send instanceof TextView) {
            mSendSMSCodeBtn = new CountDownText((TextView) send);
        }
        if (send != null) {
            send.setOnClickListener(this);
        }
        watch(mMobileET);
        watch(mSMSCodeET);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSendSMSCodeBtn != null) {
            mSendSMSCodeBtn.cancelCountDown();
        }
    }

    @Override
    protected void checkSignInable(android.widget.EditText editText) {
        if (mMobileET != null) {
            mCurrentAccount = mMobileET.getText().toString().trim();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mSendSMSCodeBtn != null && v == mSendSMSCodeBtn.getView()) {
            addCheckAction(LoginClickAction.ACTION_SEND_SMS);
        }
    }

    @Override
    protected void addCheckAction(String action) {
        if (LoginClickAction.ACTION_SEND_SMS.equals(action)) {
            onSendSMSAction();
            return;
        }
        super.addCheckAction(action);
    }

    /** Checks the mobile number and starts the 60 s resend countdown. */
    protected void onSendSMSAction() {
        if (mMobileET != null) {
            mCurrentAccount = mMobileET.getText().toString().trim();
        }
        if (!isMobileValid(mCurrentAccount)) {
            Toasts.show(getContext(), "请输入正确的手机号");
            return;
        }
        if (mSendSMSCodeBtn != null) {
            mSendSMSCodeBtn.startCountDown(60000, 1000);
        }
        doRealAction(LoginClickAction.ACTION_SEND_SMS);
    }
}
