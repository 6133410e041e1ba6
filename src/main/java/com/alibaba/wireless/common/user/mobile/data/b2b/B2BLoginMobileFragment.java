/*
 * Drives the SMS-code login screen: it extends the base mobile-login fragment with a consent
 * checkbox, optional single-sign-on options and tracking on every control. Each action click first
 * logs the tap, then checks `isChecked`. If consent is missing, `privacyDialog` opens with the
 * clicked view id, and agreeing there replays the same action. `initUtArgs` runs in
 * `onActivityCreated` and fills the shared tracking map and preferences that `buttonClickUt` and
 * `getLoginSource` read later. Delayed runnables posted to `Handler_` are kept in fields so
 * `onDestroyView` can cancel them.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.login.ui.LoginClickAction;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.lite.R;
import com.alibaba.wireless.config.AliLoginConfigManager;
import com.alibaba.wireless.login.AliSSOLoginSupporter;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.utils.CommonUtil;
import com.alibaba.wireless.utils.LoginMonitor;
import com.alibaba.wireless.utils.LoginSuccessUtil;
import com.alibaba.wireless.utils.LoginUTConfig;
import com.alibaba.wireless.utils.PreSceneManager;
import com.alibaba.wireless.widget.dialog.AliCustomCornerDialog;
import com.alibaba.wireless.widget.dialog.AliCustomCornerDialogV3;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;

import java.util.HashMap;

public class B2BLoginMobileFragment extends AliUserMobileLoginFragment {

    /**
     * Assigned only when `initSSLoginView` learns the matching sign-on option is supported;
     * otherwise it stays null.
     */
    private FrameLayout mTBLoginOptionLayout;
    private FrameLayout mZFBLoginOptionLayout;
    private ImageView backImage;
    /**
     * Consent state for the privacy agreement; every action in `onClick` except the back button
     * checks it first. It becomes true when the box is ticked, when the dialog is accepted, or at
     * once when the intent hides the checkbox.
     */
    private boolean isChecked;
    private String loginSource;
    /**
     * Shared extra arguments for `LoginMonitor.clickLoginButton`; they are filled once in
     * `initUtArgs`, so clicks handled before `onActivityCreated` would send an empty map.
     */
    private final HashMap<String, String> newUIClickArgs = new HashMap<>();

    @Override
    protected int getLayoutContent() {
        return R.layout.fragment_login_sms_v2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        // This name is used for page enter tracking in `onResume` and as the prefix of every
        // exposure and success key built below.
        return LoginUTConfig.PAGE_SMS_LOGIN;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base class has set up the activity, because it reads the hosting
        // activity's intent and preferences.
        initUtArgs();
    }

    @Override
    protected void onSendSMSAction() {
        super.onSendSMSAction();
        // Greys the button only when the base class accepted a non-empty, valid number, so taps on
        // a bad number leave the colour unchanged.
        if (!TextUtils.isEmpty(mCurrentAccount) && isMobileValid(mCurrentAccount)) {
            mSendSMSCodeBtn.setTextColor(Color.parseColor("#999999"));
            // Kept in a field so `onDestroyView` can cancel it if the view is torn down before the
            // delay ends.
            mSendSMSColorRestorer = new Runnable() {
                @Override
                public void run() {
                    mSendSMSCodeBtn.setTextColor(Color.parseColor("#FF4000"));
                }
            };
            // The delay is 60000 ms, so the active colour comes back after 60 seconds.
            Handler_.getInstance().postDelayed(mSendSMSColorRestorer, 60000);
        }
    }

    @Override
    protected void checkSignInable(EditText editText) {
        super.checkSignInable(editText);
        if (mMobileET != null && mSMSCodeET != null) {
            String mobile = mMobileET.getText().toString();
            String smsCode = mSMSCodeET.getText().toString();
            // The colour is left alone while the countdown runs, so typing during the countdown
            // does not re-activate the look of the button.
            if (!mSendSMSCodeBtn.isCountDowning()) {
                // Only an exact length of 11 characters gets the active colour; for example,
                // "1380013" has 7 characters and gets the lighter one.
                if (mobile.length() == 11) {
                    mSendSMSCodeBtn.setTextColor(Color.parseColor("#FF4000"));
                } else {
                    mSendSMSCodeBtn.setTextColor(Color.parseColor("#FFB197"));
                }
            }
            // The login button looks active once both fields are non-empty and the code has at
            // least 4 characters, so "123" keeps it dimmed and "1234" enables it.
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode) && smsCode.length() >= 4) {
                mLoginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                // Gates click tracking and success-info recording in `onClick` and in the dialog
                // callback; the login action itself is not gated by this flag.
                canMainBtnUTClick = true;
            } else {
                mLoginBtn.setTextColor(Color.parseColor("#99FFFFFF"));
                canMainBtnUTClick = false;
            }
        }
    }

    @Override
    public void initViews(View view) {
        // Tapping the top area closes the whole activity rather than just this fragment.
        view.findViewById(R.id.top_area).setOnClickListener(v -> getActivity().finish());

        // 默认显示验证码登录态
        view.findViewById(R.id.user_mobile_login).setVisibility(View.VISIBLE);
        backImage = (ImageView) view.findViewById(R.id.login_back_button);
        backImage.setOnClickListener(this);

        view.findViewById(R.id.aliuser_login_mobile_et).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Logs only on `ACTION_UP`, so one tap gives one event. Returning false lets the
                // touch reach the text field, so focus and typing still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_SRSJH, args);
                }
                return false;
            }
        });

        view.findViewById(R.id.aliuser_register_sms_code_et).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_SRYZM, args);
                }
                return false;
            }
        });

        // Must run before `initUTNew` so that, on the synchronous path, the sign-on options are
        // already visible when exposures are checked.
        initSSLoginView(view);
        view.findViewById(R.id.password_login_option).setOnClickListener(this);
        view.findViewById(R.id.register_option).setOnClickListener(this);

        // The extra defaults to true, so the checkbox is shown unless the caller passes false
        // explicitly.
        if (getActivity().getIntent().getBooleanExtra("showPrivacy", true)) {
            initCheckNew(view);
        } else {
            view.findViewById(R.id.fawu_check).setVisibility(View.GONE);
            // With the checkbox hidden, consent counts as given, so no action ever opens the
            // privacy dialog.
            isChecked = true;
        }
        initUTNew(view);
        // Called last, after this class has wired its own listeners.
        super.initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        UTLog.pageEnter(getActivity(), getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        UTLog.pageLeave(getActivity());
    }

    /**
     * Records one exposure event per control that is visible. Each event key is the page name, an
     * underscore and the control's key, and each carries `page_type` and `source`.
     */
    private void initUTNew(View view) {
        final View mobile = view.findViewById(R.id.aliuser_login_mobile_et);
        final View inputSMS = view.findViewById(R.id.aliuser_register_sms_code_et);
        final View mainLogin = view.findViewById(R.id.aliuser_login_login_btn);
        final View loginByTaobao = view.findViewById(R.id.tb_login_option);
        final View loginByalipay = view.findViewById(R.id.zfb_login_option);
        final View loginByPassword = view.findViewById(R.id.password_login_option);
        final View register = view.findViewById(R.id.register_option);
        // Deferred with `view.post`, so visibility is read later rather than during `initViews`. A
        // control that is still hidden at that moment, such as a sign-on option waiting on the
        // async lookup, gets no exposure event.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Sets `page_type` and `source` as page-level tracking properties for the
                // activity, alongside the per-event arguments below.
                DataTrack.getInstance().updatePageProperty(getActivity(), "page_type", pageType);
                DataTrack.getInstance().updatePageProperty(getActivity(), "source", getLoginSource());
                if (mobile != null && mobile.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_SRSJH, args);
                }
                if (inputSMS != null && inputSMS.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_SRYZM, args);
                }
                if (mainLogin != null && mainLogin.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_LOGIN_BUTTON, args);
                }
                if (loginByTaobao != null && loginByTaobao.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_TAOBAO, args);
                }
                if (loginByalipay != null && loginByalipay.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_ALIPAY, args);
                }
                if (loginByPassword != null && loginByPassword.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_PASSWORD, args);
                }
                if (register != null && register.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_REGISTER, args);
                }
            }
        });
    }

    private void initSSLoginView(View root) {

        // Chooses between asking the sign-on supporter asynchronously and reading both support
        // flags directly. Both paths end in the three-argument overload.
        if (AliLoginConfigManager.isUseAsyncSSO()) {
            AliSSOLoginSupporter.getInstance().getSSOLoginInfoAsync((isTaobaoSupported, isAlipaySupported) -> {
                // The callback wraps the view update in a runnable stored in `mSSLogInfoGetter`,
                // so `onDestroyView` can remove it if the view goes away first.
                mSSLogInfoGetter = () -> initSSLoginView(root, isTaobaoSupported, isAlipaySupported);
                Handler_.getInstance().postAsNeeded(mSSLogInfoGetter);
            });
        } else {
            initSSLoginView(root,
                AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported(),
                AliSSOLoginSupporter.getInstance().isAliPaySSOSupported());
        }

    }

    /**
     * Only shows and wires the options that are supported. Unsupported ones keep their layout
     * visibility and have no click listener from this class.
     */
    private void initSSLoginView(View root, boolean isTaobaoSSOSupported, boolean isAliPaySSOSupported) {
        if (isTaobaoSSOSupported) {
            mTBLoginOptionLayout = (FrameLayout) root.findViewById(R.id.tb_login_option);
            mTBLoginOptionLayout.setVisibility(View.VISIBLE);
            mTBLoginOptionLayout.setOnClickListener(this);
        }
        if (isAliPaySSOSupported) {
            mZFBLoginOptionLayout = (FrameLayout) root.findViewById(R.id.zfb_login_option);
            mZFBLoginOptionLayout.setVisibility(View.VISIBLE);
            mZFBLoginOptionLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each gated branch either runs its action when consent is given or
        // hands the same id to `privacyDialog`, which repeats the action on agreement.
        int id = v.getId();
        if (id == R.id.login_back_button) {
            getActivity().finish();
            buttonClickUt("login_new_close_page");
        } else if (id == R.id.tb_login_option) {
            try {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_TAOBAO, args);
                // Before launching sign-on, it stores page name, success key, page type, source
                // and login type in `LoginSuccessUtil`, so a later success event can be tagged
                // with where it came from.
                if (isChecked) {
                    LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_SMS_LOGIN;
                    LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS;
                    LoginSuccessUtil.newInstance().pageType = pageType;
                    LoginSuccessUtil.newInstance().source = getLoginSource();
                    LoginSuccessUtil.newInstance().loginType = "taobao";
                    LoginSuccessUtil.newInstance().loginSource = "Page_sms_Login";
                    SsoLogin.launchTao(getActivity(), SsoLogin.getSsoRemoteParam());
                    buttonClickUt("login_new_taobao_sso");
                } else {
                    privacyDialog(id);
                }

            } catch (SSOException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.zfb_login_option) {
            try {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_ALIPAY, args);
                if (isChecked) {
                    LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_SMS_LOGIN;
                    LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS;
                    LoginSuccessUtil.newInstance().pageType = pageType;
                    LoginSuccessUtil.newInstance().source = getLoginSource();
                    LoginSuccessUtil.newInstance().loginType = "alipay";
                    LoginSuccessUtil.newInstance().loginSource = "Page_sms_Login";
                    SsoLogin.launchAlipay(getActivity());
                    buttonClickUt("login_new_alipay_sso");
                } else {
                    privacyDialog(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.password_login_option) {
            HashMap<String, String> args = new HashMap<>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_PASSWORD, args);
            // The hosting activity is cast to `UserLoginActivity`, so this branch needs that
            // activity type.
            if (isChecked) {
                ((UserLoginActivity) getActivity()).gotoPwdLoginFragment(new Intent());
                buttonClickUt("login_new_input");
            } else {
                privacyDialog(id);
            }
        } else if (id == R.id.register_option) {
            HashMap<String, String> args = new HashMap<>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_REGISTER, args);
            if (isChecked) {
                register();
            } else {
                privacyDialog(id);
            }
        } else if (id == R.id.aliuser_login_send_smscode_btn) {
            // Sending a code goes through `addCheckAction`, which is the same path the dialog uses
            // after agreement.
            if (isChecked) {
                addCheckAction(LoginClickAction.ACTION_SEND_SMS);
                buttonClickUt("login_new_send_sms");
            } else {
                privacyDialog(id);
            }
        } else if (id == R.id.aliuser_login_login_btn) {
            // The click is logged only when both inputs look complete, matching the state set by
            // `checkSignInable`.
            if (canMainBtnUTClick) {
                // 点击登录按钮
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_LOGIN_BUTTON, args);
            }
            if (isChecked) {
                // Success info is recorded only for a complete form, but `addCheckAction` below
                // runs either way once consent is given.
                if (canMainBtnUTClick) {
                    LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_SMS_LOGIN;
                    LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_LOGIN_SUCCESS;
                    LoginSuccessUtil.newInstance().pageType = pageType;
                    LoginSuccessUtil.newInstance().source = getLoginSource();
                    LoginSuccessUtil.newInstance().loginType = "sms";
                    LoginSuccessUtil.newInstance().loginSource = "Page_sms_Login";
                }
                addCheckAction(LoginClickAction.ACTION_LOGIN);
                buttonClickUt("login_new_sms");

            } else {
                privacyDialog(id);
            }
        }
    }

    /**
     * Reports the click with the shared argument map, then overwrites the last `loginType` in the
     * `cbuLoginSP` preferences. Each call replaces the value stored by the one before.
     */
    private void buttonClickUt(String loginType) {
        LoginMonitor.clickLoginButton(loginType, newUIClickArgs);
        final SharedPreferences sp = getActivity().getSharedPreferences("cbuLoginSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginType", loginType);
        editor.apply();
    }

    private void initUtArgs() {
        // Source lookup order: the `loginSource` intent extra, then the `spm` query parameter of
        // the `URL` extra, then an empty string. For example, a URL whose query has `spm=abc`
        // gives "abc".
        String loginSource = getActivity().getIntent().getStringExtra("loginSource");
        if (TextUtils.isEmpty(loginSource)) {
            String url = getActivity().getIntent().getStringExtra("URL");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("spm"))) {
                loginSource = Uri.parse(url).getQueryParameter("spm");
            }
        }
        // Null becomes empty, so the map and preferences never hold null, and `getLoginSource`
        // falls through to `PreSceneManager`.
        if (loginSource == null) {
            loginSource = "";
        }
        this.loginSource = loginSource;
        newUIClickArgs.put("loginVersion", "v2");
        // 登录来源
        newUIClickArgs.put("loginSource", loginSource);
        // 主登录方式
        newUIClickArgs.put("mainButton", "sms");
        // buttonSpm参数
        newUIClickArgs.put("spm-cnt", "a21et.b95381851.0.0");
        final SharedPreferences sp = getActivity().getSharedPreferences("cbuLoginSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginSource", loginSource);
        // Seeds the stored login type before any click. `buttonClickUt` replaces it with the type
        // of the control that was used.
        editor.putString("loginType", "sim");
        editor.apply();
    }

    /**
     * False until `checkSignInable` sees a non-empty mobile number and an SMS code of at least 4
     * characters.
     */
    private boolean canMainBtnUTClick = false;

    private void initCheckNew(View view) {
        // Builds the agreement text with clickable protocol items. `LinkMovementMethod` below is
        // what makes those spans respond to taps.
        SpannableString privacy = CommonUtil.getSpan(CommonUtil.getTitleNew(), CommonUtil.getProtocolItems(), "#666666", false);
        final TextView text = (TextView) view.findViewById(R.id.fawu_text);
        text.setText(privacy);
        text.setClickable(true);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        View fawuCheck = view.findViewById(R.id.fawu_checklayout);
        final ImageView img = (ImageView) view.findViewById(R.id.check_image);
        // The checkbox always starts unticked, matching the initial false value of `isChecked`.
        img.setImageResource(R.drawable.user_uncheck_new);

        // One shared listener on both the image and its surrounding layout. A tap on either flips
        // `isChecked` and the image together, so they stay in sync, and each flip is logged.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    img.setImageResource(R.drawable.user_uncheck_new);
                    isChecked = false;
                } else {
                    img.setImageResource(R.drawable.user_check_new);
                    isChecked = true;
                }
                buttonClickUt("login_new_privacy_click");
            }
        };
        img.setOnClickListener(listener);
        fawuCheck.setOnClickListener(listener);

    }

    /**
     * Read once when the fragment is constructed, then sent as `page_type` with every event.
     */
    private String pageType = LoginUTConfig.isRemember();

    /**
     * Shows the agreement dialog. The `viewId` argument records which action was blocked, so
     * `onPositive` can run that action without a second tap.
     */
    private void privacyDialog(final int viewId) {
        String title = "服务协议及隐私保护";
        String disAgree = "不同意";
        String agree = "同意";
        AliCustomCornerDialogV3.showDialogWithTitleAndContentClickable(getActivity(), title,
            CommonUtil.getSpan(CommonUtil.getContentDialog(), CommonUtil.getProtocolItems(), "#222222", false),
            disAgree,
            agree,
            new AliCustomCornerDialog.DialogCallback() {
                @Override
                public void onPositive() {
                    // Accepting ticks the on-screen checkbox too, so later taps pass the consent
                    // check directly.
                    isChecked = true;
                    ImageView image = (ImageView) getView().findViewById(R.id.check_image);
                    image.setImageResource(R.drawable.user_check_new);
                    buttonClickUt("login_new_privacy_click");
                    if (viewId == R.id.password_login_option) {
                        ((UserLoginActivity) getActivity()).gotoPwdLoginFragment(new Intent());
                        buttonClickUt("login_new_input");
                    } else if (viewId == R.id.register_option) {
                        register();
                    } else if (viewId == R.id.zfb_login_option) {
                        try {
                            // In this replay, sign-on is launched before the agree event and
                            // success info are recorded, the reverse of the order in `onClick`.
                            SsoLogin.launchAlipay(getActivity());
                            HashMap<String, String> args = new HashMap<>();
                            args.put("page_type", pageType);
                            args.put("source", getLoginSource());
                            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_ALIPAY_AGREE, args);
                            LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_SMS_LOGIN;
                            LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS;
                            LoginSuccessUtil.newInstance().pageType = pageType;
                            LoginSuccessUtil.newInstance().source = getLoginSource();
                            LoginSuccessUtil.newInstance().loginType = "alipay";
                            LoginSuccessUtil.newInstance().loginSource = "Page_sms_Login";
                            buttonClickUt("login_new_alipay_sso");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (viewId == R.id.tb_login_option) {
                        try {
                            SsoLogin.launchTao(getActivity(), SsoLogin.getSsoRemoteParam());
                            HashMap<String, String> args = new HashMap<>();
                            args.put("page_type", pageType);
                            args.put("source", getLoginSource());
                            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_TAOBAO_AGREE, args);
                            LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_SMS_LOGIN;
                            LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS;
                            LoginSuccessUtil.newInstance().pageType = pageType;
                            LoginSuccessUtil.newInstance().source = getLoginSource();
                            LoginSuccessUtil.newInstance().loginType = "taobao";
                            LoginSuccessUtil.newInstance().loginSource = "Page_sms_Login";
                            buttonClickUt("login_new_taobao_sso");
                        } catch (SSOException e) {
                            e.printStackTrace();
                        }
                    } else if (viewId == R.id.aliuser_login_login_btn) {
                        HashMap<String, String> args = new HashMap<>();
                        args.put("page_type", pageType);
                        args.put("source", getLoginSource());
                        // Logs the agree event for the main button instead of the plain click
                        // event `onClick` would log.
                        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_AGREE, args);
                        if (canMainBtnUTClick) {
                            LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_SMS_LOGIN;
                            LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_SMS_LOGIN_MAIN_BUTTON_LOGIN_SUCCESS;
                            LoginSuccessUtil.newInstance().pageType = pageType;
                            LoginSuccessUtil.newInstance().source = getLoginSource();
                            LoginSuccessUtil.newInstance().loginType = "sms";
                            LoginSuccessUtil.newInstance().loginSource = "Page_sms_Login";
                        }
                        addCheckAction(LoginClickAction.ACTION_LOGIN);
                        buttonClickUt("login_new_sms");
                    } else if (viewId == R.id.aliuser_login_send_smscode_btn) {
                        addCheckAction(LoginClickAction.ACTION_SEND_SMS);
                        buttonClickUt("login_new_send_sms");
                    }
                }

                @Override
                public void onNegative() {
                    // Declining resets consent and the checkbox image, and nothing else runs; the
                    // user has to tap the action again.
                    isChecked = false;
                    ImageView image = (ImageView) getView().findViewById(R.id.check_image);
                    image.setImageResource(R.drawable.user_uncheck_new);
                    ToastUtil.showToast("请同意隐私协议");
                }
            }
        );
    }

    /**
     * Records the register control, fills `RegistParam` from the login site, the data provider's
     * registration origin and `mSource`, then asks `NavigatorService` to open the register page.
     */
    private void register() {
        addControl("Button-Reg");
        RegistParam registParam = new RegistParam();
        // 设置注册来源
        registParam.registSite = getLoginSite();
        registParam.regFrom = DataProviderFactory.getDataProvider().getRegFrom();
        registParam.source = mSource;
        ServiceFactory.getService(NavigatorService.class).openRegisterPage(mAttachedActivity, registParam);
    }

    private Runnable mSSLogInfoGetter = null;

    private Runnable mSendSMSColorRestorer = null;

    /**
     * Cancels both pending runnables, so neither the sign-on view update nor the colour restore
     * runs against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSSLogInfoGetter != null) {
            Handler_.getInstance().removeCallbacks(mSSLogInfoGetter);
            mSSLogInfoGetter = null;
        }
        if (mSendSMSColorRestorer != null) {
            Handler_.getInstance().removeCallbacks(mSendSMSColorRestorer);
            mSendSMSColorRestorer = null;
        }
    }

    /**
     * Uses the value set in `initUtArgs` when it is non-empty; otherwise it asks `PreSceneManager`
     * for the source page. The fallback also covers calls made before `initUtArgs` runs.
     */
    private String getLoginSource() {
        if (!TextUtils.isEmpty(loginSource)) {
            return loginSource;
        } else {
            return PreSceneManager.getInstance().getLoginSourcePage();
        }
    }

    /**
     * Left empty, so calls to it from the base class do nothing in this fragment.
     */
    @Override
    protected void initRegionInfo() {
    }
}
