// Stand-in for the login UI SDK: the login host activity; shows the page fragment the app configured (AliUserLogin extensions) for the requested page.
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginStatus;

public class UserLoginActivity extends FragmentActivity {
    public static final String EXTRA_PAGE = "pageLoginType";
    public static final String PAGE_PASSWORD = "pagePwdLogin";
    public static final String PAGE_SMS = "pageSmsLogin";
    public static final String PAGE_ONEKEY = "pageOnekeyLogin";
    public static final String PAGE_REGISTER = "pageRegister";

    protected boolean activityIsTranslucent;
    protected FrameLayout mContainer;
    private String mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        int id = getResources().getIdentifier("aliuser_main_content", "id", getPackageName());
        mContainer.setId(id != 0 ? id : View.generateViewId());
        setContentView(mContainer);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String page = intent == null ? null : intent.getStringExtra(EXTRA_PAGE);
            showPage(page == null ? PAGE_PASSWORD : page, intent);
        }
    }

    public String getCurrentPage() {
        return mCurrentPage;
    }

    public void gotoPwdLoginFragment(Intent intent) {
        showPage(PAGE_PASSWORD, intent);
    }

    public void gotoMobileLoginFragment(Intent intent) {
        showPage(PAGE_SMS, intent);
    }

    public void gotoOneKeyLoginFragment(Intent intent) {
        showPage(PAGE_ONEKEY, intent);
    }

    public void gotoRegisterFragment(Intent intent) {
        showPage(PAGE_REGISTER, intent);
    }

    protected void showPage(String page, Intent intent) {
        Class<?> type = fragmentClass(page);
        Fragment fragment;
        try {
            fragment = (Fragment) type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create login page " + type, e);
        }
        if (intent != null && intent.getExtras() != null) {
            fragment.setArguments(new Bundle(intent.getExtras()));
        }
        mCurrentPage = page;
        getSupportFragmentManager().beginTransaction()
                .replace(mContainer.getId(), fragment, page)
                .commitNowAllowingStateLoss();
    }

    private Class<?> fragmentClass(String page) {
        LoginApprearanceExtensions ext = AliUserLogin.getAppreanceExtentions();
        Class<?> custom = null;
        Class<?> fallback;
        if (PAGE_SMS.equals(page)) {
            custom = ext == null ? null : ext.getFullyCustomizeMobileLoginFragment();
            fallback = AliUserMobileLoginFragment.class;
        } else if (PAGE_ONEKEY.equals(page)) {
            custom = ext == null ? null : ext.getFullyCustomizedOneKeyLoginFragment();
            fallback = OneKeyLoginFragment.class;
        } else if (PAGE_REGISTER.equals(page)) {
            if (ext != null) {
                custom = ext.getFullyCustomizedTwoStepMobileRegisterFragment() != null
                        ? ext.getFullyCustomizedTwoStepMobileRegisterFragment()
                        : ext.getFullyCustomizeMobileRegisterFragment();
            }
            fallback = AliUserMobileRegisterFragment.class;
        } else {
            custom = ext == null ? null : ext.getFullyCustomizeLoginFragment();
            fallback = AliUserLoginFragment.class;
        }
        return custom != null ? custom : fallback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the login pages without a session ends the login flow as cancelled.
        if (isFinishing() && LoginStatus.isLogining() && !Login.checkSessionValid()) {
            Login.cancelLogin();
        }
    }
}
