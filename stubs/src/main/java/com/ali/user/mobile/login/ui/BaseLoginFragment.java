// Stand-in for the login UI SDK: shared parts of its login pages (account field, login button, action checks).
package com.ali.user.mobile.login.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.base.ui.BaseFragment;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.utils.Toasts;

import java.util.ArrayList;
import java.util.List;

public class BaseLoginFragment extends BaseFragment {
    protected String mCurrentAccount;
    protected TextView mLoginBtn;
    protected EditText mAccountET;
    protected boolean isForceNormalMode;
    private final List<String> mActions = new ArrayList<>();

    @Override
    protected void initViews(View view) {
        initMode();
        initRegionInfo();
        mLoginBtn = findByName(view, "aliuser_login_login_btn");
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(this);
        }
        mAccountET = findByName(view, "aliuser_login_account_et");
        watch(mAccountET);
    }

    protected void watch(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSignInable(editText);
            }
        });
    }

    protected void initMode() {
    }

    protected void initRegionInfo() {
    }

    /** Re-reads the account after input changes. */
    protected void checkSignInable(EditText editText) {
        if (mAccountET != null) {
            mCurrentAccount = mAccountET.getText().toString().trim();
        }
    }

    protected boolean isMobileValid(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    @Override
    public void onClick(View v) {
        if (mLoginBtn != null && v == mLoginBtn) {
            addCheckAction(LoginClickAction.ACTION_LOGIN);
        }
    }

    /** Checks the form for action, then performs it. */
    protected void addCheckAction(String action) {
        if (LoginClickAction.ACTION_LOGIN.equals(action) && TextUtils.isEmpty(mCurrentAccount)) {
            Toasts.show(getContext(), "请输入账号");
            return;
        }
        doRealAction(action);
    }

    /**
     * Performs action. There is no login server here: the action is recorded and answered as
     * a failed request.
     */
    protected void doRealAction(String action) {
        mActions.add(action);
        RpcResponse<Object> response = new RpcResponse<>();
        response.code = -1;
        response.message = "no login server";
        onError(response);
    }

    public List<String> getPerformedActions() {
        return new ArrayList<>(mActions);
    }

    public void onError(RpcResponse rpcResponse) {
        if (rpcResponse != null && rpcResponse.message != null) {
            Toasts.show(getContext(), rpcResponse.message);
        }
    }
}
