/*
 * Shows a login chooser that picks its main button from which single-sign-on apps are available,
 * gates every login route behind a privacy-agreement checkbox or dialog, and hands the chosen
 * route either to the SsoLogin launcher or to Login.login with a Bundle naming the page to open.
 * onCreate first registers a listener that opens a "done" URL after login succeeds, then builds
 * the views, seeds tracking arguments, schedules view-exposure logging, listens for the
 * login-success broadcast that closes the page, and builds the privacy dialog. Each button handler
 * logs a click, fills LoginSuccessUtil fields and calls showPrivacyDialog; while the box is
 * unchecked the dialog appears, and its confirm handler later replays the same route by its string
 * key. The checkbox state isChecked, the two SSO flags and the shared newUIClickArgs map are read
 * across these handlers. onDestroy removes the receiver, the login listener and any pending SSO
 * runnable.
 */
package com.alibaba.wireless;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.utils.NetworkUtil;
import com.alibaba.lite.R;
import com.alibaba.lite.adapter.ReceiverAdapter;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BAppProvider;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BCallback;
import com.alibaba.wireless.config.AliLoginConfigManager;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.login.AliSSOLoginSupporter;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.PreLoginInfo;
import com.alibaba.wireless.user.PreLoginInfoStorage;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.utils.Base64Util;
import com.alibaba.wireless.utils.CommonUtil;
import com.alibaba.wireless.utils.LoginMonitor;
import com.alibaba.wireless.utils.LoginSuccessUtil;
import com.alibaba.wireless.utils.LoginUTConfig;
import com.alibaba.wireless.utils.PreSceneManager;
import com.alibaba.wireless.widget.dialog.AliCustomCornerDialogV3;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashMap;

public class UnifyLoginActivity extends Activity {
    /**
     * A "done" extra that starts with this prefix carries its target URL Base64-encoded in the
     * rest of the string; decodeDoneUrl strips the prefix and decodes the remainder.
     */
    public static final String BASE64_PREFIX="VW5ib3VuZGVkUHJlZml4";
    private BroadcastReceiver receiver;
    private String loginSource;
    private LoginListener loginListener;
    private String url;
    /**
     * One map reused for every click log in newLoginUIClickTrack; initLoginUTArgs and the
     * two-argument initViews write loginSource, loginVersion and mainButton into it, and
     * allowPrivacy is refreshed before privacy-related clicks.
     */
    private final HashMap<String, String> newUIClickArgs = new HashMap<>();
    /**
     * Runnable posted once the asynchronous SSO query answers; kept so onDestroy can remove it if
     * it has not run yet.
     */
    private Runnable mSSOLoginObserver = null;
    /**
     * Read by loginTaobaoV2 and loginAliPayV2 to choose between launching SSO and showing a toast;
     * in async mode both stay false until the SSO callback arrives.
     */
    private boolean mTaoSSOSupported = false;
    private boolean mAlipaySSOSupported = false;

    protected View mTaoView;
    protected View mAliPayView;
    protected View mLoginNormal;

    private FrameLayout mZFBLoginOptionLayout;
    private FrameLayout mPhoneLoginOptionLayout;
    private FrameLayout mPasswordLoginOptionLayout;

    /**
     * Evaluated once when the activity object is constructed and then sent as page_type in every
     * exposure and click log.
     */
    private String pageType = LoginUTConfig.isRemember();
    private boolean isBack;

    private AliCustomCornerDialogV3 dialogV3;

    // 默认不勾选
    private boolean isChecked = false;
    private String currentRealUrl = null;

    /**
     * Set to "taobao", "alipay" or "password" by the two-argument initViews; in async mode it can
     * still be null when initLoginUTArgs first records it.
     */
    private String mainButtonType;

    private PreLoginInfo preLoginInfo;
    public static String sSpacexQualityGroup = "com.alibaba.wireless.quality";

    protected int getContentView() {
        return R.layout.activity_login_new_ui_v3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoginCallBack();
        // Wraps whatever PreLoginInfoStorage holds; initViews only consults it for its login type.
        preLoginInfo = new PreLoginInfo(PreLoginInfoStorage.getInstance().getPreLoginInfo());
        overridePendingTransition(R.anim.alimember_in_from_bottom, R.anim.alimember_alpha_out);
        setContentView(getContentView());
        initViews();
        initLoginUTArgs();
        initNewUT();
        // Receives only the login-success action; it logs the success with the current loginSource
        // and closes this page.
        isBack = true;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DataTrack.getInstance().customEvent("Page_UnifyLogin", "unifyLogin_login_success", loginSource, "", null);
                isBack = false;
                finish();
            }
        };
        // Registered for the whole activity lifetime and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
        ReceiverAdapter.registerReceiver(this, receiver, intentFilter);
        // Built once here; showDialog only rebinds its buttons before each display.
        initDialog();
    }

    /**
     * Reads the "done" extra and decodes it; a missing or empty extra, or a URL that fails to
     * decode, leaves no listener registered. When a user is already logged in the URL is opened at
     * once, otherwise a listener opens it after a later login success.
     */
    private void initLoginCallBack() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String doneParam = intent.getStringExtra("done");
        if (TextUtils.isEmpty(doneParam)) {
            return;
        }
        String realUrl = decodeDoneUrl(doneParam);
        if (TextUtils.isEmpty(realUrl)) {
            return;
        }
        AliMemberService aliMemberService = ServiceManager.get(AliMemberService.class);
        if (aliMemberService.isLogin()) {
            Navn.from().to(Uri.parse(realUrl));
        } else {
            currentRealUrl = realUrl;
            // Stored in loginListener so onDestroy can detach it when the page goes away.
            aliMemberService.addLoginListener(loginListener = new LoginListener() {

                @Override
                public void weedout() {

                }

                @Override
                public void success() {
                    if (!TextUtils.isEmpty(realUrl)) {
                        // Targets on the popups host are opened 600 ms late through the shared
                        // handler; every other URL is opened immediately.
                        if (realUrl.contains("popups.m.1688.com")) {
                            Handler_.getInstance().postDelayed(() -> {
                                Navn.from().to(Uri.parse(realUrl));
                            }, 600);
                        } else {
                            Navn.from().to(Uri.parse(realUrl));
                        }
                    }
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isOnlyCallback() {
                    return true;
                }

                @Override
                public void failured() {

                }
            });
        }
    }

    private void initLoginUTArgs() {
        loginSource = getIntent().getStringExtra("loginSource");
        url = getIntent().getStringExtra("URL");
        if (!TextUtils.isEmpty(loginSource)) {
            DataTrack.getInstance().updatePageProperty(this, "loginSource", loginSource);
            newUIClickArgs.put("loginSource", loginSource);
            putLoginSource(loginSource);
        } else if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            loginSource = uri.getQueryParameter("spm");
            DataTrack.getInstance().updatePageProperty(this, "loginSource", loginSource);
            newUIClickArgs.put("loginSource", loginSource);
            putLoginSource(loginSource);
        } else {
            putLoginSource("");
        }
        DataTrack.getInstance().updatePageProperty(this, "loginVersion", "v2");
        // mainButtonType is only known here in the synchronous SSO path; the async path records it
        // again from initViews once the SSO result arrives.
        DataTrack.getInstance().updatePageProperty(this, "mainButton", mainButtonType);
        newUIClickArgs.put("loginVersion", "v2");
        newUIClickArgs.put("mainButton", mainButtonType);
        // Always "false" at this point because the checkbox starts unchecked.
        newUIClickArgs.put("allowPrivacy", String.valueOf(isChecked));
    }

    /**
     * Posting to the root layout delays the exposure logs until the view has been attached, so
     * they reflect the visibility that initViews applied by then. Each visible entry point,
     * including the bottom SSO, phone, password and register options, the checkbox and the
     * agreement text, gets its own exposure event with page_type and source.
     */
    private void initNewUT() {
        findViewById(R.id.login_new_ui_v3_layout).post(() -> {
            DataTrack.getInstance().updatePageProperty(this, "page_type", pageType);
            DataTrack.getInstance().updatePageProperty(this, "source", getLoginSource());

            if (mTaoView != null && mTaoView.getVisibility() == View.VISIBLE) {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_MAIN_BUTTON_TAOBAO, args);
            }
            if (mAliPayView != null && mAliPayView.getVisibility() == View.VISIBLE) {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_MAIN_BUTTON_ALIPAY, args);
            }

            View l_user_loginV2TaobaoBottom = findViewById(R.id.tb_login_option);
            if (l_user_loginV2TaobaoBottom != null && l_user_loginV2TaobaoBottom.getVisibility() == View.VISIBLE) {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_TAOBAO, args);
            }
            if (mZFBLoginOptionLayout != null && mZFBLoginOptionLayout.getVisibility() == View.VISIBLE) {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_ALIPAY, args);
            }

            View l_user_login_check_layout = findViewById(R.id.fawu_checklayout);
            if (l_user_login_check_layout != null && l_user_login_check_layout.getVisibility() == View.VISIBLE) {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                args.put("agree", String.valueOf(isChecked));
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_AGREEMENT_CHECKBOX, args);
            }
            View membersSignTitle = findViewById(R.id.fawu_text);
            // The agreement text exposure is logged without the page_type and source arguments the
            // other exposures carry.
            if (membersSignTitle != null && membersSignTitle.getVisibility() == View.VISIBLE) {
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_AGREEMENT_AGREEMENT_LIST, null);
            }
            if (mPhoneLoginOptionLayout != null && mPhoneLoginOptionLayout.getVisibility() == View.VISIBLE) {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_PHONE, args);
            }
            if (mPasswordLoginOptionLayout != null && mPasswordLoginOptionLayout.getVisibility() == View.VISIBLE) {
                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_PASSWORD, args);
            }
            View l_user_registerV2 = findViewById(R.id.password_register_option);
            if (l_user_registerV2 != null && l_user_registerV2.getVisibility() == View.VISIBLE) {

                HashMap<String, String> args = new HashMap<>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.viewExpose(LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_REGISTER, args);
            }
        });
    }

    /**
     * Falls back to PreSceneManager's recorded source page when no loginSource came in with the
     * intent.
     */
    private String getLoginSource() {
        if (!TextUtils.isEmpty(loginSource)) {
            return loginSource;
        }
        return PreSceneManager.getInstance().getLoginSourcePage();
    }

    /**
     * Returns null for empty input, the input unchanged when it lacks BASE64_PREFIX, and the
     * Base64-decoded remainder when it has it. Any exception while decoding is swallowed and turns
     * into null, which makes initLoginCallBack skip the redirect.
     */
    private String decodeDoneUrl(String done) {
        if (TextUtils.isEmpty(done)) {
            return null;
        }
        if (!done.startsWith(BASE64_PREFIX)) {
            return done;
        }
        try {
            String sub = done.substring("VW5ib3VuZGVkUHJlZml4".length());
            String url = Base64Util.decodeBase64(sub);
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With async SSO enabled the SSO apps are queried in the background and the answer is posted
     * back through Handler_ to build the views, so until then the SSO flags are false; otherwise
     * both flags are read synchronously and the views are built immediately.
     */
    protected void initViews() {
        if(AliLoginConfigManager.isUseAsyncSSO()) {
            AliSSOLoginSupporter.getInstance().getSSOLoginInfoAsync((taoSSOSupported, alipaySSOSupported) -> {
                mAlipaySSOSupported = alipaySSOSupported;
                mTaoSSOSupported = taoSSOSupported;
                mSSOLoginObserver = () -> {
                    initViews(taoSSOSupported, alipaySSOSupported);
                };
                Handler_.getInstance().postAsNeeded(mSSOLoginObserver);
            });
        }else{
            mAlipaySSOSupported = AliSSOLoginSupporter.getInstance().isAliPaySSOSupported();
            mTaoSSOSupported = AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported();
            initViews(mTaoSSOSupported,mAlipaySSOSupported);
        }
    }

    /**
     * Picks one main button by priority: tao SSO first, then alipay SSO, then the normal password
     * button. Example: both supported gives the tao main button plus the bottom alipay option;
     * neither supported shows the normal button and hides the bottom password option, since
     * password is then the main route.
     */
    private void initViews(boolean taoSSOSupported, boolean alipaySSOSupported) {
        if (preLoginInfo.hasPreLoginInfo()) {
            String type = preLoginInfo.getLoginType();
            if (!"taobao".equals(type) || taoSSOSupported) {
                if (!"alipayAso".equals(type)) {
                }
            }
        }
        // Tapping the top area outside the panel simply closes the page without sending the cancel
        // broadcast.
        findViewById(R.id.top_area).setOnClickListener(v -> {
            finish();
        });
        mTaoView = findViewById(R.id.unify_login_tao_tv);
        mAliPayView = findViewById(R.id.unify_login_alipay_tv);
        mLoginNormal = findViewById(R.id.unify_login_normal_tv);
        mZFBLoginOptionLayout = findViewById(R.id.zfb_login_option);
        mPhoneLoginOptionLayout = findViewById(R.id.phone_login_option);
        mPasswordLoginOptionLayout = findViewById(R.id.password_login_option);
        if (taoSSOSupported) {
            mTaoView.setVisibility(View.VISIBLE);
            mainButtonType = "taobao";
        } else if (alipaySSOSupported) {
            mAliPayView.setVisibility(View.VISIBLE);
            mainButtonType = "alipay";
        } else {
            mLoginNormal.setVisibility(View.VISIBLE);
            mPasswordLoginOptionLayout.setVisibility(View.GONE);
            mainButtonType = "password";
        }
        // Records the chosen main button again, since initLoginUTArgs may have run before this
        // method did in async mode.
        DataTrack.getInstance().updatePageProperty(this, "mainButton", mainButtonType);
        newUIClickArgs.put("mainButton", mainButtonType);
        if (taoSSOSupported && alipaySSOSupported) {
            mZFBLoginOptionLayout.setVisibility(View.VISIBLE);
        }
        // Called here and not in onCreate, so the checkbox is set up only once the SSO result is
        // known.
        initCheckNew();
        // Dark status-bar icons over a transparent status bar, with content laid out under it.
        fullScreen(this, false, Color.TRANSPARENT);
    }

    /**
     * Renders the agreement text with clickable protocol links and wires the checkbox, which
     * always starts unchecked. The image and its surrounding layout share one listener, so a tap
     * on either flips isChecked once and logs the new agree value.
     */
    private void initCheckNew() {
        SpannableString titleSpanNew = CommonUtil.getSpan(CommonUtil.getTitleNew(), CommonUtil.getProtocolItems(), "#666666", false);
        TextView view_title = findViewById(R.id.fawu_text);
        view_title.setText(titleSpanNew);
        view_title.setClickable(true);
        // LinkMovementMethod is needed for the clickable spans inside the text to receive taps.
        view_title.setMovementMethod(LinkMovementMethod.getInstance());

        // 勾选框
        View image = findViewById(R.id.fawu_checklayout);
        ImageView img = findViewById(R.id.check_image);
        img.setImageResource(R.drawable.user_uncheck_new);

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
                HashMap<String, String> args = new HashMap<>();
                args.put("agree", String.valueOf(isChecked));
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_AGREEMENT_CHECKBOX, args);
            }

        };
        img.setOnClickListener(listener);
        image.setOnClickListener(listener);
    }

    /**
     * Returns true only when the user already agreed; otherwise shows the dialog and returns
     * false, and the caller must stop. The loginOption key is what the dialog's confirm handler
     * uses later to resume the same route, so it must match a case in showDialog.
     */
    private boolean showPrivacyDialog(String loginOption) {
        // 如果隐私已经同意则不弹框
        if (isChecked) {
            return true;
        }
        showDialog(loginOption);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTLog.pageEnter(this, "Page_UnifyLogin");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTLog.pageLeave(this);
    }

    /**
     * The click is logged and LoginSuccessUtil is filled before the privacy check, so success
     * tracking is already prepared when the dialog resumes the login later.
     */
    public void loginTaobaoV2MainBtn(View view) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_type", pageType);
        args.put("source", getLoginSource());
        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_MAIN_BUTTON_TAOBAO, args);

        LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_UNIFY_LOGIN;
        LoginSuccessUtil.newInstance().args1 = LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_MAIN_BUTTON_TAOBAO_LOGIN_SUCCESS;
        LoginSuccessUtil.newInstance().pageType = pageType;
        LoginSuccessUtil.newInstance().source = getLoginSource();
        LoginSuccessUtil.newInstance().loginType = "taobao";
        LoginSuccessUtil.newInstance().loginSource = "Page_UnifyLogin";
        if (!showPrivacyDialog("tao_bao_main")) {
            return;
        }
        loginTaobaoV2();
    }

    /**
     * Same flow as the main tao button but with bottom-button tracking keys and the
     * "tao_bao_bottom" resume key.
     */
    public void loginTaobaoV2BottomBtn(View view) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_type", pageType);
        args.put("source", getLoginSource());
        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_TAOBAO, args);

        LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_UNIFY_LOGIN;
        LoginSuccessUtil.newInstance().args1 = LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS;
        LoginSuccessUtil.newInstance().pageType = pageType;
        LoginSuccessUtil.newInstance().source = getLoginSource();
        LoginSuccessUtil.newInstance().loginType = "taobao";
        LoginSuccessUtil.newInstance().loginSource = "Page_UnifyLogin";

         if (!showPrivacyDialog("tao_bao_bottom")) {
            return;
        }
        loginTaobaoV2();
    }

    /**
     * Uses the flag stored by initViews; when tao SSO is unsupported, or its result has not
     * arrived yet in async mode, only a toast is shown. An SSOException is logged and the page
     * stays open.
     */
    public void loginTaobaoV2() {
        if (mTaoSSOSupported) {
            try {
                SsoLogin.launchTao(this, SsoLogin.getSsoRemoteParam());
            } catch (SSOException e) {
                Log.e("UnifyLoginActivity", "loginTaobaoV2 error." + e.getMessage());
            }
        } else {
            ToastUtil.showToast("该手机淘宝版本不支持免登操作,请升级最近的淘宝客户端");
        }
    }

    public void loginAliPayV2MainBtn(View view) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_type", pageType);
        args.put("source", getLoginSource());
        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_MAIN_BUTTON_ALIPAY, args);

        LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_UNIFY_LOGIN;
        LoginSuccessUtil.newInstance().args1 = LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_MAIN_BUTTON_ALIPAY_LOGIN_SUCCESS;
        LoginSuccessUtil.newInstance().pageType = pageType;
        LoginSuccessUtil.newInstance().source = getLoginSource();
        LoginSuccessUtil.newInstance().loginType = "alipay";
        LoginSuccessUtil.newInstance().loginSource = "Page_UnifyLogin";
        if (!showPrivacyDialog("ali_pay_main")) {
            return;
        }
        loginAliPayV2();
    }

    public void loginAliPayV2BottomBtn(View view) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_type", pageType);
        args.put("source", getLoginSource());
        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_ALIPAY, args);

        LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_UNIFY_LOGIN;
        LoginSuccessUtil.newInstance().args1 = LoginUTConfig.PAGE_UNIFY_LOGIN + "_" + LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS;
        LoginSuccessUtil.newInstance().pageType = pageType;
        LoginSuccessUtil.newInstance().source = getLoginSource();
        LoginSuccessUtil.newInstance().loginType = "alipay";
        LoginSuccessUtil.newInstance().loginSource = "Page_UnifyLogin";

        if (!showPrivacyDialog("ali_pay_bottom")) {
            return;
        }
        loginAliPayV2();
    }

    /**
     * Passes the data provider's alipay SSO key, the apdid token and this app's package and result
     * activity to the SSO launcher; any exception is logged only.
     */
    public void loginAliPayV2() {
        if (mAlipaySSOSupported) {
            try {
                SsoLogin.launchAlipay(this, DataProviderFactory.getDataProvider().getAlipaySsoDesKey(), AlipayInfo.getInstance().getApdidToken(), "com.alibaba.lite", "com.alibaba.lite.ResultActivity");
            } catch (Exception e) {
                Log.e("UnifyLoginActivity", "loginAliPayV2 error." + e.getMessage());
            }
        } else {
            ToastUtil.showToast("该手机支付宝版本不支持免登操作,请升级最近的支付宝客户端");
        }
    }

    /**
     * Logs the bottom password click, then takes the same path as login1688V2.
     */
    public void bottomLogin1688V2(View view) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_type", pageType);
        args.put("source", getLoginSource());
        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_PASSWORD, args);
        login1688V2(view);
    }

    /**
     * Resumes through loginPassword when the privacy check passes or the dialog is later confirmed
     * with "m1688".
     */
    public void login1688V2(View view) {
        if (!showPrivacyDialog("m1688")) {
            return;
        }
        loginPassword();
    }

    /**
     * Opens the password login page, forwarding loginSource only when it is non-empty.
     */
    public void loginPassword() {
        Bundle bundle = new Bundle();
        bundle.putString("pageLoginType", "pagePwdLogin");
        if (!TextUtils.isEmpty(loginSource)) {
            bundle.putString("loginSource", loginSource);
        }
        com.taobao.login4android.Login.login(true, bundle);
    }

    /**
     * Opens the same password page as loginPassword but adds the "1688type" register marker.
     */
    public void register1688V2(View view) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_type", pageType);
        args.put("source", getLoginSource());
        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_REGISTER, args);
        if (!showPrivacyDialog("m1688register")) {
            return;
        }
        toRegister();
    }

    public void toRegister() {
        Bundle bundle = new Bundle();
        bundle.putString("pageLoginType", "pagePwdLogin");
        bundle.putString("1688type", "register");
        if (!TextUtils.isEmpty(loginSource)) {
            bundle.putString("loginSource", loginSource);
        }
        com.taobao.login4android.Login.login(true, bundle);
    }

    /**
     * Privacy is checked before tracking, so the click is logged only once agreement is given; the
     * dialog resumes with a null view, which this method does not read.
     */
    public void goSMSLoginPage(View view) {
        if (!showPrivacyDialog("sms_login_option")) {
            return;
        }
        newLoginUIClickTrack("sms_login_option");
        Bundle bundle = new Bundle();
        bundle.putString("pageLoginType", "pageSmsLogin");
        // Bundle keeps one value per key, so "halfPageOnekeyLogin" replaces the "pageSmsLogin" set
        // on the line above.
        bundle.putString("pageLoginType", "halfPageOnekeyLogin");
        if (!TextUtils.isEmpty(loginSource)) {
            bundle.putString("loginSource", loginSource);
        }
        // showPrivacy is false on this route and true on oneKeyLoginPhone.
        bundle.putBoolean("showPrivacy", false);
        com.taobao.login4android.Login.login(true, bundle);
    }

    public void oneKeyLoginOption(View view) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_type", pageType);
        args.put("source", getLoginSource());
        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_PHONE, args);
        if (!showPrivacyDialog("one_key_login_option")) {
            return;
        }
        oneKeyLoginPhone();
    }

    /**
     * When NetworkUtil.checkEnv fails the SMS login page is requested; otherwise one-key login is
     * switched on in the data provider if it is a B2BAppProvider, and the one-key page is
     * requested.
     */
    public void oneKeyLoginPhone() {
        Bundle bundle = new Bundle();
        if (!NetworkUtil.checkEnv(this)) {
            bundle.putString("pageLoginType", "pageSmsLogin");
        } else {
            if (DataProviderFactory.getDataProvider() instanceof B2BAppProvider) {
                ((B2BAppProvider) DataProviderFactory.getDataProvider()).enableOneKeyLogin(true);
            }
            bundle.putString("pageLoginType", "pageOnekeyLogin");
        }
        if (!TextUtils.isEmpty(loginSource)) {
            bundle.putString("loginSource", loginSource);
        }
        bundle.putBoolean("showPrivacy", true);
        com.taobao.login4android.Login.login(true, bundle);
    }

    /**
     * Broadcasts the cancel action before closing so that listeners waiting on this login are told
     * it was abandoned.
     */
    public void closeActivity(View view) {
        newLoginUIClickTrack("login_new_close_page");
        notifyCancel();
        isBack = true;
        finish();
    }

    /**
     * The cancel broadcast is sent for the back key, and the key is then still passed to the
     * default handling, which closes the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = true;
            notifyCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detaches the broadcast receiver, the login listener from initLoginCallBack, and any SSO
     * runnable still queued, so none of them touches this activity after destruction.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
        if (loginListener != null) {
            B2BCallback.getInstance().removeLoginListener(loginListener);
        }
        if(mSSOLoginObserver != null) {
            Handler_.getInstance().removeCallbacks(mSSOLoginObserver);
            mSSOLoginObserver = null;
        }
    }


    public void notifyCancel() {
        Intent intent = new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name());
        sendBroadcast(intent);
    }

    /**
     * The exit animation depends on loginSource: "auto" slides out toward the bar, "HomeBar"
     * toward the top, anything else, including null, out to the bottom. overridePendingTransition
     * has to follow super.finish to apply to this exit.
     */
    @Override
    public void finish() {
        super.finish();
        if ("auto".equals(loginSource)) {
            overridePendingTransition(R.anim.no_anim, R.anim.alimember_lottie_out_bar);
        } else if ("HomeBar".equals(loginSource)) {
            overridePendingTransition(R.anim.no_anim, R.anim.alimember_lottie_out_top);
        } else {
            overridePendingTransition(R.anim.no_anim, R.anim.alimember_out_from_bottom);
        }
    }

    private void updateCheckPermissionTime(long currentTime) {
        SharedPreferences.Editor editor = this.getSharedPreferences("launcherSP", MODE_PRIVATE).edit();
        editor.putLong("check_phone_permission_time", currentTime);
        editor.apply();
    }

    private long getCheckPermissionTime() {
        SharedPreferences sp = this.getSharedPreferences("launcherSP", MODE_PRIVATE);
        return sp.getLong("check_phone_permission_time", 0L);
    }

    private void rejectPhonePermission() {
        SharedPreferences.Editor editor = this.getSharedPreferences("launcherSP", MODE_PRIVATE).edit();
        editor.putBoolean("reject_phone_permission", true);
        editor.apply();
    }

    /**
     * Stores the source in the "cbuLoginSP" preferences; an empty string is written when no source
     * was found.
     */
    private void putLoginSource(String loginSource) {
        SharedPreferences.Editor editor = getSharedPreferences("cbuLoginSP", MODE_PRIVATE).edit();
        editor.putString("loginSource", loginSource);
        editor.apply();
    }

    /**
     * Written only from newLoginUIClickTrack for the keys that map to a login type.
     */
    private void putLoginType(String type) {
        SharedPreferences.Editor editor = getSharedPreferences("cbuLoginSP", MODE_PRIVATE).edit();
        editor.putString("loginType", type);
        editor.apply();
    }


    /**
     * Listeners are not set here; showDialog binds them before each display so that they capture
     * the latest loginOption.
     */
    private void initDialog() {
        dialogV3 = new AliCustomCornerDialogV3(this);
        dialogV3.setTitle("服务协议及隐私保护");
        SpannableString contentSpanNew = CommonUtil.getSpan(CommonUtil.getContentDialog(), CommonUtil.getProtocolItems(), "#222222", false);

        dialogV3.setContent(contentSpanNew);
        dialogV3.setCanceledWhenBack(true);
        dialogV3.setContentClick();
    }

    /**
     * Confirm marks the box as agreed, replays the route named by loginOption (the SSO routes also
     * log an agree click), then dismisses. A key that matches no case only checks the box and
     * dismisses. Cancel unchecks the box and logs the privacy-alert click with allowPrivacy false.
     */
    private void showDialog(String loginOption) {
        dialogV3.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = true;
                ImageView img = findViewById(R.id.check_image);
                img.setImageResource(R.drawable.user_check_new);
                // 这里要处理点击确定隐私协议后继续刚刚未继续的操作
                switch (loginOption) {
                    case "tao_bao_main":
                        HashMap<String, String> args = new HashMap<>();
                        args.put("page_type", pageType);
                        args.put("source", getLoginSource());
                        args.put("login_type", "taobao");
                        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_MAIN_BUTTON_TAOBAO_AGREE, args);
                        loginTaobaoV2();
                        break;
                    case "tao_bao_bottom":
                        HashMap<String, String> args1 = new HashMap<>();
                        args1.put("page_type", pageType);
                        args1.put("source", getLoginSource());
                        args1.put("login_type", "taobao");
                        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_TAOBAO_AGREE, args1);
                        loginTaobaoV2();
                        break;
                    case "ali_pay_main":
                        HashMap<String, String> args2 = new HashMap<>();
                        args2.put("page_type", pageType);
                        args2.put("source", getLoginSource());
                        args2.put("login_type", "alipay");
                        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_MAIN_BUTTON_ALIPAY_AGREE, args2);
                        loginAliPayV2();
                        break;
                    case "ali_pay_bottom":
                        HashMap<String, String> args3 = new HashMap<>();
                        args3.put("page_type", pageType);
                        args3.put("source", getLoginSource());
                        args3.put("login_type", "alipay");
                        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_ALIPAY_AGREE, args3);
                        loginAliPayV2();
                        break;
                    case "m1688":
                        loginPassword();
                        break;
                    case "m1688register":
                        toRegister();
                        break;
                    case "sms_login_option":
                        goSMSLoginPage(null);
                        break;
                    case "one_key_login_option":
                        oneKeyLoginPhone();
                        break;
                }
                dialogV3.dismiss();
            }
        });
        dialogV3.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = false;
                ImageView img = findViewById(R.id.check_image);
                img.setImageResource(R.drawable.user_uncheck_new);
                newLoginUIClickTrack("login_new_privacy_alert_click");
                dialogV3.dismiss();
            }
        });
        dialogV3.show();
    }
    /**
     * Every non-empty key is logged with the shared newUIClickArgs map and reported to
     * LoginMonitor; the two privacy keys refresh allowPrivacy before logging. Keys for the
     * password, tao SSO, alipay SSO and sim routes also store a login type. Example:
     * "sms_login_option" is logged and monitored but stores no type.
     */
    private void newLoginUIClickTrack(String key) {
        if (key != null && !TextUtils.isEmpty(key)) {
            if ("login_new_input".equals(key)) {
                UTLog.pageButtonClickExt(key, newUIClickArgs);
            } else if ("login_new_privacy_alert_click".equals(key) || "login_new_privacy_click".equals(key)) {
                newUIClickArgs.put("allowPrivacy", String.valueOf(isChecked));
                UTLog.pageButtonClickExt(key, newUIClickArgs);
            } else {
                UTLog.pageButtonClickExt(key, newUIClickArgs);
            }
            switch (key) {
                case "login_new_input":
                    putLoginType("password");
                    break;
                case "login_new_taobao_sso":
                    putLoginType("taobao");
                    break;
                case "login_new_alipay_sso":
                    putLoginType("alipay");
                    break;
                case "login_new_sim":
                    putLoginType("sim");
                    break;
                default:
                    break;
            }
            LoginMonitor.clickLoginButton(key, newUIClickArgs);
        }
    }

    /**
     * Activity全屏显示
     *
     * @param activity
     * @param statusBarFontColor 状态栏字体颜色，设置为 true 显示白色，为 false 显示黑色
     * @param statusBarColor     状态栏颜色
     */
    private void fullScreen(Activity activity, boolean statusBarFontColor, int statusBarColor) {
        Window window = activity.getWindow();
        if (null == window) {
            return;
        }
        View decorView = window.getDecorView();
        // Starts from the current flags so that other system UI bits already set are kept.
        int option = decorView.getSystemUiVisibility();
        if (statusBarFontColor) {
            option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //关闭黑色字体颜色
        } else {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//需要状态栏字体颜色使用暗色
        }
        // Lets the layout extend under the status bar, which the transparent bar color then shows
        // through.
        option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);

        // This window flag has to be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }
}
