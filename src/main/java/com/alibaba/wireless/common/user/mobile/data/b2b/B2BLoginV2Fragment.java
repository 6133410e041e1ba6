/*
 * Runs the password-login screen: it picks the layout, derives a login source from the launching
 * intent, and stores that source and a login type in the "cbuLoginSP" shared preferences. It shows
 * the Taobao and Alipay single-sign-on options only when they are reported as supported, and sends
 * every click to SSO launch, registration, phone login or closing. All clicks and exposures are
 * logged with the same "page_type" and "source" values. A receiver registered in onActivityCreated
 * and removed in onDestroy closes the host activity on any login-success broadcast. initViews
 * resolves the login source before it builds the SSO options and exposure tracking, so
 * getLoginSource already has the intent value when those run.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.utils.NetworkUtil;
import com.alibaba.lite.R;
import com.alibaba.lite.adapter.ReceiverAdapter;
import com.alibaba.wireless.config.AliLoginConfigManager;
import com.alibaba.wireless.login.AliSSOLoginSupporter;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.utils.LoginMonitor;
import com.alibaba.wireless.utils.LoginSuccessUtil;
import com.alibaba.wireless.utils.LoginUTConfig;
import com.alibaba.wireless.utils.PreSceneManager;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashMap;

public class B2BLoginV2Fragment extends AliUserLoginFragment {
    /**
     * Passed with every buttonClickUt call to LoginMonitor.clickLoginButton; nothing in this class
     * adds entries to it.
     */
    private final HashMap<String, String> newUIClickArgs = new HashMap<>();
    /**
     * Set once by initLoginSource from the intent; it may stay null or empty, and getLoginSource
     * then falls back to PreSceneManager.
     */
    private String loginSource;
    private Activity mActivity;
    BroadcastReceiver mReceiver;
    private FrameLayout mTBLoginOptionLayout;
    private FrameLayout mZFBLoginOptionLayout;
    /**
     * Holds the runnable built when the async SSO query answers, so the view update can be posted
     * through Handler_.
     */
    private Runnable mSSLogInfoGetter = null;
    /**
     * Computed once when the fragment is constructed and sent as "page_type" with every click and
     * exposure event below.
     */
    private String pageType = LoginUTConfig.isRemember();//是否记住密码

    @Override
    protected int getLayoutContent() {
        return R.layout.alimember_fragment_login_b2b_v3;
    }

    @Override
    protected void initMode() {
        // Set before calling super so the flag is already in place when the base class runs its
        // own mode setup.
        isForceNormalMode = true;
        super.initMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are set only in onActivityCreated, so this check skips unregistering if that
        // callback never ran.
        if (mActivity != null && mReceiver != null)
            mActivity.unregisterReceiver(mReceiver);
    }

    @Override
    public String getPageName() {
        return LoginUTConfig.PAGE_PASSWORD_LOGIN;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // Any login success closes this screen, including one finished through an SSO app or
        // another page.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mActivity.finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
        // Paired with the unregisterReceiver call in onDestroy, which uses the same mActivity and
        // receiver.
        ReceiverAdapter.registerReceiver(mActivity, mReceiver, intentFilter);

    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Runs first so loginSource is ready before any tracking reads it; if the intent asks for
        // registration, it also opens the register page here.
        initLoginSource();
        initSSLoginView(view);

        // Tapping the area above the form closes the whole activity.
        view.findViewById(R.id.top_area).setOnClickListener(v -> getActivity().finish());

        view.findViewById(R.id.phone_login_option).setOnClickListener(this);
        view.findViewById(R.id.login_back_button).setOnClickListener(this);
        view.findViewById(R.id.register_option).setOnClickListener(this);
        // The listeners return false so the text field still gets the touch for focus and
        // keyboard. Only ACTION_UP is logged, so one tap gives one event.
        view.findViewById(R.id.aliuser_login_account_et).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_MAIN_BUTTON_SRZH, args);
                }
                return false;
            }
        });
        view.findViewById(R.id.aliuser_login_password_et).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_MAIN_BUTTON_SRMM, args);
                }
                return false;
            }
        });
        initUT(view);
    }

    /**
     * Sends one exposure event for each known control that exists and is visible, named as page
     * name + "_" + the button constant.
     */
    private void initUT(View view) {
        final View accountEt = view.findViewById(R.id.aliuser_login_account_et);
        final View passwordEt = view.findViewById(R.id.aliuser_login_password_et);
        final View loginBtn = view.findViewById(R.id.aliuser_login_login_btn);
        final View tbLoginBtn = view.findViewById(R.id.tb_login_option);
        final View zfbLoginBtn = view.findViewById(R.id.zfb_login_option);
        final View phoneBtn = view.findViewById(R.id.phone_login_option);
        final View registerBtn = view.findViewById(R.id.register_option);
        // 页面曝光
        view.post(new Runnable() {
            @Override
            public void run() {
                DataTrack.getInstance().updatePageProperty(getActivity(), "page_type", pageType);
                DataTrack.getInstance().updatePageProperty(getActivity(), "source", getLoginSource());

                if (accountEt != null && accountEt.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_PASSWORD_LOGIN_MAIN_BUTTON_SRZH, args);
                }
                if (passwordEt != null && passwordEt.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_PASSWORD_LOGIN_MAIN_BUTTON_SRMM, args);
                }
                if (loginBtn != null && loginBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_PASSWORD_LOGIN_MAIN_BUTTON_LOGIN_BUTTON, args);
                }
                if (tbLoginBtn != null && tbLoginBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_TAOBAO, args);
                }
                if (zfbLoginBtn != null && zfbLoginBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_ALIPAY, args);
                }
                if (phoneBtn != null && phoneBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_PHONE, args);
                }
                if (registerBtn != null && registerBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_REGISTER, args);
                }
            }
        });
    }

    private void initSSLoginView(View root) {
        // The config switch chooses between asking for SSO support asynchronously and reading it
        // directly from AliSSOLoginSupporter.
        if (AliLoginConfigManager.isUseAsyncSSO()) {
            AliSSOLoginSupporter.getInstance().getSSOLoginInfoAsync((taobaoSupported, alipaySupported) -> {
                // The view update is wrapped in a runnable and handed to Handler_.postAsNeeded
                // instead of touching views inside the callback.
                mSSLogInfoGetter = () -> initSSLoginView(root, taobaoSupported, alipaySupported);
                Handler_.getInstance().postAsNeeded(mSSLogInfoGetter);
            });
        } else {
            initSSLoginView(root,
                    AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported(),
                    AliSSOLoginSupporter.getInstance().isAliPaySSOSupported());
        }
    }

    /**
     * Only ever makes an option visible and wires it to this fragment's onClick; when support is
     * false, the option keeps its layout-defined state.
     */
    private void initSSLoginView(View root, boolean taobaoSupported, boolean alipaySupported) {
        if (taobaoSupported) {
            mTBLoginOptionLayout = root.findViewById(R.id.tb_login_option);
            mTBLoginOptionLayout.setVisibility(View.VISIBLE);
            mTBLoginOptionLayout.setOnClickListener(this);
        }
        if (alipaySupported) {
            mZFBLoginOptionLayout = root.findViewById(R.id.zfb_login_option);
            mZFBLoginOptionLayout.setVisibility(View.VISIBLE);
            mZFBLoginOptionLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below add this screen's tracking,
        // navigation and success-tracking fields.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.login_back_button) {
            // The activity is finished before tracking, so buttonClickUt still runs while the
            // fragment is attached.
            getActivity().finish();
            // 关闭
            buttonClickUt("login_new_close_page");
        } else if (id == R.id.aliuser_login_login_btn) {
            // This branch starts no login itself. It logs the login and agree clicks and fills
            // LoginSuccessUtil with the page, event name, page type, source and "password" type
            // for success tracking.
            HashMap<String, String> args = new HashMap<>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_MAIN_BUTTON_LOGIN_BUTTON, args);
            HashMap<String, String> longinargs = new HashMap<>();
            longinargs.put("page_type", pageType);
            longinargs.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_MAIN_BUTTON_AGREE, longinargs);
            LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_PASSWORD_LOGIN;
            LoginSuccessUtil.newInstance().args1 = getPageName() + '_' + LoginUTConfig.PAGE_PASSWORD_LOGIN_MAIN_BUTTON_LOGIN_SUCCESS;
            LoginSuccessUtil.newInstance().pageType = pageType;
            LoginSuccessUtil.newInstance().source = getLoginSource();
            LoginSuccessUtil.newInstance().loginType = "password";
            LoginSuccessUtil.newInstance().loginSource = "Page_Login1";
            // 密码登录按钮
            buttonClickUt("login_new_password");
        } else if (id == R.id.tb_login_option) {  // taobao
            try {
                // If launchTao throws SSOException, the rest of the block is skipped, so no click
                // events or success fields are recorded; the exception is only printed.
                SsoLogin.launchTao(getActivity(), SsoLogin.getSsoRemoteParam());
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_TAOBAO, args);
                HashMap<String, String> longinargs = new HashMap<>();
                longinargs.put("page_type", pageType);
                longinargs.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_TAOBAO_AGREE, longinargs);
                LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_PASSWORD_LOGIN;
                LoginSuccessUtil.newInstance().args1 = getPageName() + '_' + LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS;
                LoginSuccessUtil.newInstance().pageType = pageType;
                LoginSuccessUtil.newInstance().source = getLoginSource();
                LoginSuccessUtil.newInstance().loginType = "taobao";
                LoginSuccessUtil.newInstance().loginSource = "Page_Login1";
                buttonClickUt("login_new_taobao_sso");
            } catch (SSOException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.zfb_login_option) {
            try {
                // Unlike the Taobao branch, this one catches any Exception, so every failure from
                // the Alipay launch or the tracking after it is printed and swallowed.
                SsoLogin.launchAlipay(getActivity());
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_ALIPAY, args);
                HashMap<String, String> longinargs = new HashMap<>();
                longinargs.put("page_type", pageType);
                longinargs.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_ALIPAY_AGREE, longinargs);
                LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_PASSWORD_LOGIN;
                LoginSuccessUtil.newInstance().args1 = getPageName() + '_' + LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS;
                LoginSuccessUtil.newInstance().pageType = pageType;
                LoginSuccessUtil.newInstance().source = getLoginSource();
                LoginSuccessUtil.newInstance().loginType = "alipay";
                LoginSuccessUtil.newInstance().loginSource = "Page_Login1";
                buttonClickUt("login_new_alipay_sso");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.register_option) {
            // The registration page opens before the click is logged.
            register();
            HashMap<String, String> args = new HashMap<>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_REGISTER, args);
            buttonClickUt("login_new_register");
        } else if (id == R.id.phone_login_option) {
            HashMap<String, String> args = new HashMap<>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_PHONE, args);
            // The click is logged first; without an activity there is no intent to route with, so
            // the method stops here.
            if (getActivity() == null) {
                return;
            }
            // One-key login is chosen only when a SIM card is present, checkEnv passes and the
            // intent extras contain "number". Every other case goes to mobile login. The host
            // activity must be a UserLoginActivity for these casts.
            if (NetworkUtil.hasSimCard(getActivity()) && NetworkUtil.checkEnv(getActivity())) {
                Bundle bundle = getActivity().getIntent().getExtras();
                if (bundle != null && bundle.containsKey("number")) {
                    ((UserLoginActivity) getActivity()).gotoOneKeyLoginFragment(getActivity().getIntent());
                } else {
                    ((UserLoginActivity) getActivity()).gotoMobileLoginFragment(getActivity().getIntent());
                }
            } else {
                ((UserLoginActivity) getActivity()).gotoMobileLoginFragment(getActivity().getIntent());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with pageLeave in onPause, so each visible period of the screen counts as one
        // page view.
        UTLog.pageEnter(getActivity(), "Page_PasswordLogin");
    }

    @Override
    public void onPause() {
        super.onPause();
        UTLog.pageLeave(getActivity());
    }

    /**
     * Reads the launching intent. A "1688type" of "register" opens registration right away. For
     * the source, a "loginSource" extra wins; otherwise the "spm" query parameter of the "URL"
     * extra is used, so a URL ending "?spm=a1.b2" gives source "a1.b2".
     */
    private void initLoginSource() {
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        if ("register".equals(getActivity().getIntent().getStringExtra("1688type"))) {
            this.register();
        }
        String source = getActivity().getIntent().getStringExtra("loginSource");
        if (TextUtils.isEmpty(source)) {
            String url = getActivity().getIntent().getStringExtra("URL");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("spm"))) {
                source = Uri.parse(url).getQueryParameter("spm");
            }
        }
        this.loginSource = source;
        SharedPreferences shareprefence = getActivity().getSharedPreferences("cbuLoginSP", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = shareprefence.edit();
        // An empty string is written instead of removing the key, so an old source from an earlier
        // launch does not remain.
        if (!TextUtils.isEmpty(source)) {
            editor.putString("loginSource", source);
        } else {
            editor.putString("loginSource", "");
        }
        // Resets the stored type to "password" on each view setup; buttonClickUt later overwrites
        // it with the clicked event name.
        editor.putString("loginType", "password");
        editor.apply();
    }

    /**
     * Reports the click event to LoginMonitor and stores the same name, e.g.
     * "login_new_taobao_sso", as "loginType". It must be called while attached, because it reads
     * preferences through getActivity().
     */
    private void buttonClickUt(String args1) {
        LoginMonitor.clickLoginButton(args1, newUIClickArgs);
        SharedPreferences shareprefence = getActivity().getSharedPreferences("cbuLoginSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareprefence.edit();
        editor.putString("loginType", args1);
        editor.apply();
    }

    private void register() {
        // Logs the register control through the base class, then builds the registration
        // parameters from the login site, the data provider's registration origin and the base
        // class's mSource.
        this.addControl("Button-Reg");
        RegistParam param = new RegistParam();
        param.registSite = getLoginSite();
        param.regFrom = DataProviderFactory.getDataProvider().getRegFrom();
        param.source = this.mSource;
        ServiceFactory.getService(NavigatorService.class).openRegisterPage(mAttachedActivity, param);
    }

    /**
     * Prefers the source taken from the intent and otherwise returns the page recorded by
     * PreSceneManager, so the result depends on when that manager was last updated.
     */
    private String getLoginSource() {
        if (!TextUtils.isEmpty(loginSource)) {
            return loginSource;
        }
        return PreSceneManager.getInstance().getLoginSourcePage();
    }
}
