/*
 * Drives a login screen that offers one-tap login plus Taobao SSO, Alipay SSO, password,
 * other-phone and registration routes, all sharing one privacy-consent flag. initViews wires the
 * buttons to onClick, decides whether the consent checkbox is shown, reveals the SSO options once
 * support is known, and posts exposure tracking after layout. onActivityCreated then resolves the
 * login source and fills the click-tracking map. Each gated click logs an event, then either runs
 * its action when consent is set or opens privacyDialog, whose agree path replays the same action.
 * Before each login is launched, success tracking is prepared by writing fields on
 * LoginSuccessUtil.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.LoginClickAction;
import com.ali.user.mobile.login.ui.OneKeyLoginFragment;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.rpc.RpcResponse;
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
import java.util.Map;

public class B2BLoginOneKeyFragment extends OneKeyLoginFragment {
    /**
     * Computed once when the fragment is constructed and sent as page_type with every exposure and
     * click event below.
     */
    private String pageType = LoginUTConfig.isRemember();
    /**
     * Set by initUtArgs from the launching intent; when it is null or empty, getLoginSource falls
     * back to PreSceneManager.
     */
    private String loginSource;
    private FrameLayout mTBLoginOptionLayout;
    private FrameLayout mZFBLoginOptionLayout;

    /**
     * Privacy-consent flag. It starts false, is toggled by the checkbox, and is set by the
     * dialog's agree and disagree buttons. It is forced true when the consent block is hidden. The
     * one-key, Taobao, Alipay, password and register actions check it before running, while back
     * and other-phone do not.
     */
    private boolean isChecked;
    /**
     * Shared argument map for LoginMonitor click events; initUtArgs fills the fixed keys and
     * buttonClickUt refreshes allowPrivacy on each call.
     */
    private final HashMap<String, String> newUIClickArgs = new HashMap<>();

    @Override
    protected int getLayoutContent() {
        return R.layout.fragment_login_sms_v2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((B2BAppProvider) DataProviderFactory.getDataProvider()).enableOneKeyLogin(false);

    }

    /**
     * Builds the consent line with clickable protocol links and a checkbox image that toggles
     * isChecked.
     */
    private void initCheckNew(View contentView) {
        SpannableString title = null;

        // When the base fragment has a protocol model, its title and URL are added to the standard
        // link map so that title becomes a link too, and the one-key title text is used; otherwise
        // the plain new title and the standard links are used.
        if (getProtocolModel() != null) {
            Map<String, String> map = CommonUtil.getProtocolItems();
            //添加服务协议的  弹窗（点击）
            map.put(mProtocolTitle, mProtocolUrl);
            title = CommonUtil.getSpan(CommonUtil.getTitleOneKey(mProtocolTitle), map, "#666666", false);
        } else {
            title = CommonUtil.getSpan(CommonUtil.getTitleNew(), CommonUtil.getProtocolItems(), "#666666",
                false);
        }

        TextView titleView = (TextView) contentView.findViewById(R.id.fawu_text);
        titleView.setText(title);
        titleView.setClickable(true);
        // Clickable spans only react to taps when the TextView uses LinkMovementMethod.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());

        View checkLayout = contentView.findViewById(R.id.fawu_checklayout);
        final ImageView img = (ImageView) contentView.findViewById(R.id.check_image);
        // The image starts unchecked to match the initial false value of isChecked.
        img.setImageResource(R.drawable.user_uncheck_new);

        // One listener serves both the image and its surrounding layout, so tapping either flips
        // consent and the image, then records the click with the new consent value.
        View.OnClickListener clickListener = new View.OnClickListener() {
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
        img.setOnClickListener(clickListener);
        checkLayout.setOnClickListener(clickListener);
    }

    @Override
    public String getPageName() {
        // Also used as the prefix of the exposure and login-success event names built below.
        return LoginUTConfig.PAGE_ONE_KEY_LOGIN;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUtArgs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page enter and leave events bracket each period the screen is in the foreground.
        UTLog.pageEnter(getActivity(), getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        UTLog.pageLeave(getActivity());
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);

        // Tapping the top area closes the whole activity, not just this fragment.
        contentView.findViewById(R.id.top_area).setOnClickListener((v) -> {
            getActivity().finish();
        });

        contentView.findViewById(R.id.one_key_login).setVisibility(View.VISIBLE);

        // These clicks go to this fragment's onClick; the Taobao and Alipay options are registered
        // later, and only if supported.
        contentView.findViewById(R.id.password_login_option).setOnClickListener(this);
        contentView.findViewById(R.id.register_option).setOnClickListener(this);
        contentView.findViewById(R.id.login_back_button).setOnClickListener(this);
        contentView.findViewById(R.id.other_phone_login).setOnClickListener(this);

        initSSLoginView(contentView);

        //获取隐私条款显示
        boolean isShow = getActivity().getIntent().getBooleanExtra("showPrivacy", true);
        if (isShow) {
            initCheckNew(contentView);
        } else {
            contentView.findViewById(R.id.fawu_check).setVisibility(View.GONE);
            isChecked = true;
        }

        initUTNew(contentView);
    }

    /**
     * Records an exposure event for each login entry that is visible.
     */
    private void initUTNew(View contentView) {
        final View oneKeyBtn = contentView.findViewById(R.id.aliuser_onekey_login_btn);
        final View otherPhoneBtn = contentView.findViewById(R.id.other_phone_login);
        final View tbLoginBtn = contentView.findViewById(R.id.tb_login_option);
        final View zfbLoginBtn = contentView.findViewById(R.id.zfb_login_option);
        final View passwordBtn = contentView.findViewById(R.id.password_login_option);
        final View registerBtn = contentView.findViewById(R.id.register_option);

        // Posted so the checks run after the view is attached. A button is reported only if it is
        // VISIBLE at that moment, so SSO options that the async path reveals later may not be
        // counted here.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                DataTrack.getInstance().updatePageProperty(getActivity(), "page_type", pageType);
                DataTrack.getInstance().updatePageProperty(getActivity(), "source", getLoginSource());

                if (oneKeyBtn != null && oneKeyBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_MAIN_BUTTON_YJDL, args);
                }

                if (otherPhoneBtn != null && otherPhoneBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_QTSJHDL, args);
                }

                if (tbLoginBtn != null && tbLoginBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_TAOBAO, args);
                }

                if (zfbLoginBtn != null && zfbLoginBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_ALIPAY, args);
                }

                if (passwordBtn != null && passwordBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_PASSWORD, args);
                }

                if (registerBtn != null && registerBtn.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("page_type", pageType);
                    args.put("source", getLoginSource());
                    UTLog.viewExpose(getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_REGISTER, args);
                }
            }
        });

    }

    /**
     * Holds the pending UI update from the async SSO check so onDestroyView can cancel it.
     */
    private Runnable mSSLogInfoGetter = null;

    /**
     * Decides which SSO options to show. In async mode the supporter reports Taobao and Alipay
     * support through a callback, and the view update is wrapped in a Runnable and handed to
     * Handler_ instead of running inside the callback. Otherwise support is read synchronously and
     * applied at once.
     */
    private void initSSLoginView(final View contentView) {
        if (AliLoginConfigManager.isUseAsyncSSO()) {
            AliSSOLoginSupporter.getInstance().getSSOLoginInfoAsync((supportTaobao, supportAlipay) -> {
                mSSLogInfoGetter = () -> initSSLoginView(contentView, supportTaobao, supportAlipay);
                Handler_.getInstance().postAsNeeded(mSSLogInfoGetter);
            });
        } else {
            initSSLoginView(contentView, AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported(), AliSSOLoginSupporter.getInstance().isAliPaySSOSupported());
        }
    }

    /**
     * Only reveals options. An unsupported option keeps its layout visibility and gets no click
     * listener, and its layout field stays null.
     */
    private void initSSLoginView(final View contentView, boolean supportTaobao, boolean supportAlipay) {
        if (supportTaobao) {
            mTBLoginOptionLayout = (FrameLayout) contentView.findViewById(R.id.tb_login_option);
            mTBLoginOptionLayout.setVisibility(View.VISIBLE);

            mTBLoginOptionLayout.setOnClickListener(this);
        }

        if (supportAlipay) {
            mZFBLoginOptionLayout = (FrameLayout) contentView.findViewById(R.id.zfb_login_option);
            mZFBLoginOptionLayout.setVisibility(View.VISIBLE);

            mZFBLoginOptionLayout.setOnClickListener(this);
        }
    }

    /**
     * 接口调用异常处理
     *
     * @param rpcResponse
     */
    @Override
    public void onError(RpcResponse rpcResponse) {
        // Only code 14076 is handled: the event is tracked and the user is switched to the mobile
        // login fragment with the current intent. Null responses and other codes do nothing here,
        // and the base handler is not called.
        if (rpcResponse != null && rpcResponse.code == 14076) {
            UserTrackAdapter.sendUT(getPageName(), "Page_onekey_login_to_otherlogin");
            ((UserLoginActivity) getActivity()).gotoMobileLoginFragment(getActivity().getIntent());
        }
    }

    /**
     * Each branch logs its button click with page_type and source first. Back and other-phone act
     * immediately. One-key, Taobao, Alipay, password and register act only when isChecked is true;
     * otherwise privacyDialog gets the clicked id so the action can resume after agreement.
     */
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.login_back_button) {
            getActivity().finish();
            buttonClickUt("login_new_close_page");

        } else if (vId == R.id.other_phone_login) {
            //其他号码登录
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_QTSJHDL, args);
            ((UserLoginActivity) getActivity()).gotoMobileLoginFragment(getActivity().getIntent());
            buttonClickUt("sms_login_option");

        } else if (vId == R.id.aliuser_onekey_login_btn) {
            //一键登录
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_MAIN_BUTTON_YJDL, args);
            // The LoginSuccessUtil fields are filled before addCheckAction starts the login, so
            // success tracking reads this screen's page, source and login type.
            if (isChecked) {
                LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_ONE_KEY_LOGIN;
                LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_MAIN_BUTTON_YJDL_LOGIN_SUCCESS;
                LoginSuccessUtil.newInstance().pageType = pageType;
                LoginSuccessUtil.newInstance().source = getLoginSource();
                LoginSuccessUtil.newInstance().loginType = "onekey";
                LoginSuccessUtil.newInstance().loginSource = "Page_onekey_Login";
                addCheckAction(LoginClickAction.ACTION_LOGIN);
                buttonClickUt("login_new_sim");
            } else {
                privacyDialog(vId);
            }

        } else if (vId == R.id.tb_login_option) {
            // launchTao can throw SSOException, which is caught and printed; the throw also skips
            // the buttonClickUt call after it.
            try {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_TAOBAO, args);
                if (isChecked) {
                    LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_ONE_KEY_LOGIN;
                    LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS;
                    LoginSuccessUtil.newInstance().pageType = pageType;
                    LoginSuccessUtil.newInstance().source = getLoginSource();
                    LoginSuccessUtil.newInstance().loginType = "taobao";
                    LoginSuccessUtil.newInstance().loginSource = "Page_onekey_Login";
                    SsoLogin.launchTao(getActivity(), SsoLogin.getSsoRemoteParam());
                    buttonClickUt("login_new_taobao_sso");
                } else {
                    privacyDialog(vId);
                }

            } catch (SSOException e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.zfb_login_option) {
            // This branch catches any Exception; as with Taobao, a failing launch skips the click
            // record that follows it.
            try {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("page_type", pageType);
                args.put("source", getLoginSource());
                UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_ALIPAY, args);
                if (isChecked) {
                    LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_ONE_KEY_LOGIN;
                    LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS;
                    LoginSuccessUtil.newInstance().pageType = pageType;
                    LoginSuccessUtil.newInstance().source = getLoginSource();
                    LoginSuccessUtil.newInstance().loginType = "alipay";
                    LoginSuccessUtil.newInstance().loginSource = "Page_onekey_Login";
                    SsoLogin.launchAlipay(getActivity());
                    buttonClickUt("login_new_alipay_sso");
                } else {
                    privacyDialog(vId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.password_login_option) {
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_PASSWORD, args);
            if (isChecked) {
                ((UserLoginActivity) getActivity()).gotoPwdLoginFragment(new Intent());
                buttonClickUt("login_new_input");
            } else {
                privacyDialog(vId);
            }

        } else if (vId == R.id.register_option) {
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("page_type", pageType);
            args.put("source", getLoginSource());
            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_REGISTER, args);
            if (isChecked) {
                register();
            } else {
                privacyDialog(vId);
            }
        }
    }

    /**
     * Shows the service-agreement dialog with the standard protocol links. Agree sets consent,
     * checks the image and continues with the action for viewId. Disagree clears consent, unchecks
     * the image and shows a toast. An id that none of the branches matches only sets consent.
     */
    private void privacyDialog(final int viewId) {

        AliCustomCornerDialogV3.showDialogWithTitleAndContentClickable(getActivity(), "服务协议及隐私保护",
            CommonUtil.getSpan(CommonUtil.getContentDialog(), CommonUtil.getProtocolItems(), "#222222", false), "不同意", "同意", new AliCustomCornerDialog.DialogCallback() {
                @Override
                public void onPositive() {
                    isChecked = true;
                    ImageView imageView = (ImageView) getView().findViewById(R.id.check_image);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.user_check_new);
                    }

                    buttonClickUt("login_new_privacy_click");

                    // The replayed actions mirror onClick but log the *_AGREE events. For SSO the
                    // launch runs before the tracking fields are set, so a throwing launch skips
                    // them.
                    if (viewId == R.id.password_login_option) {
                        ((UserLoginActivity) getActivity()).gotoPwdLoginFragment(new Intent());
                        buttonClickUt("login_new_input");

                    } else if (viewId == R.id.register_option) {
                        register();

                    } else if (viewId == R.id.zfb_login_option) {
                        try {
                            SsoLogin.launchAlipay(getActivity());
                            HashMap<String, String> args = new HashMap<String, String>();
                            args.put("page_type", pageType);
                            args.put("source", getLoginSource());
                            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_ALIPAY_AGREE, args);
                            LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_ONE_KEY_LOGIN;
                            LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS;
                            LoginSuccessUtil.newInstance().pageType = pageType;
                            LoginSuccessUtil.newInstance().source = getLoginSource();
                            LoginSuccessUtil.newInstance().loginType = "alipay";
                            LoginSuccessUtil.newInstance().loginSource = "Page_onekey_Login";
                            buttonClickUt("login_new_alipay_sso");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (viewId == R.id.tb_login_option) {
                        try {
                            SsoLogin.launchTao(getActivity(), SsoLogin.getSsoRemoteParam());
                            HashMap<String, String> args = new HashMap<String, String>();
                            args.put("page_type", pageType);
                            args.put("source", getLoginSource());
                            UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_TAOBAO_AGREE, args);
                            LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_ONE_KEY_LOGIN;
                            LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS;
                            LoginSuccessUtil.newInstance().pageType = pageType;
                            LoginSuccessUtil.newInstance().source = getLoginSource();
                            LoginSuccessUtil.newInstance().loginType = "taobao";
                            LoginSuccessUtil.newInstance().loginSource = "Page_onekey_Login";
                            buttonClickUt("login_new_taobao_sso");
                        } catch (SSOException e) {
                            e.printStackTrace();
                        }
                    } else if (viewId == R.id.aliuser_onekey_login_btn) {
                        addCheckAction(LoginClickAction.ACTION_LOGIN);
                        HashMap<String, String> args = new HashMap<String, String>();
                        args.put("page_type", pageType);
                        args.put("source", getLoginSource());
                        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_ONE_KEY_LOGIN_MAIN_BUTTON_YJDL_AGREE, args);
                        LoginSuccessUtil.newInstance().pageName = LoginUTConfig.PAGE_ONE_KEY_LOGIN;
                        LoginSuccessUtil.newInstance().args1 = getPageName() + "_" + LoginUTConfig.PAGE_ONE_KEY_LOGIN_MAIN_BUTTON_YJDL_LOGIN_SUCCESS;
                        LoginSuccessUtil.newInstance().pageType = pageType;
                        LoginSuccessUtil.newInstance().source = getLoginSource();
                        LoginSuccessUtil.newInstance().loginType = "onekey";
                        LoginSuccessUtil.newInstance().loginSource = "Page_onekey_Login";
                        buttonClickUt("login_new_sim");
                    }
                }

                @Override
                public void onNegative() {
                    // Disagreeing also unchecks a box that was already checked, so the user must
                    // agree again before any gated action.
                    isChecked = false;
                    ((ImageView) getView().findViewById(R.id.check_image)).setImageResource(R.drawable.user_uncheck_new);

                    ToastUtil.showToast("请同意隐私协议");
                }
            });
    }

    /**
     * Resolves the login source in this order: the loginSource extra, else the spm query parameter
     * of the URL extra, else an empty string. Example: with no loginSource extra and a URL whose
     * query holds spm=x1, the result is "x1". With neither extra the result is "", and
     * getLoginSource then uses PreSceneManager.
     */
    private void initUtArgs() {
        String loginSource = getActivity().getIntent().getStringExtra("loginSource");
        if (TextUtils.isEmpty(loginSource)) {
            String url = getActivity().getIntent().getStringExtra("URL");
            if (!TextUtils.isEmpty(url)) {
                String spmB = Uri.parse(url).getQueryParameter("spm");
                if (!TextUtils.isEmpty(spmB)) {
                    loginSource = Uri.parse(url).getQueryParameter("spm");
                }
            }
        }

        if (loginSource == null) {
            loginSource = "";
        }
        this.loginSource = loginSource;
        // Fixed keys sent with every click event; buttonClickUt adds allowPrivacy on each click.
        newUIClickArgs.put("loginVersion", "v2");
        newUIClickArgs.put("loginSource", loginSource);
        newUIClickArgs.put("mainButton", "sim");
        newUIClickArgs.put("spm-cnt", "a21et.b95226206.0.0");


        // The resolved source is also stored in the cbuLoginSP preferences; apply writes it to
        // disk asynchronously.
        SharedPreferences sp = getActivity().getSharedPreferences("cbuLoginSP", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginSource", loginSource);
        editor.apply();
    }


    /**
     * Sends a click event named methodName with the current consent value, then writes a loginType
     * entry to cbuLoginSP. It calls getActivity, so the fragment must be attached.
     */
    private void buttonClickUt(String methodName) {
        newUIClickArgs.put("allowPrivacy", String.valueOf(isChecked));
        LoginMonitor.clickLoginButton(methodName, newUIClickArgs);


        SharedPreferences sp = getActivity().getSharedPreferences("cbuLoginSP", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginType", methodName);
        editor.putString("loginType", "sim");
        editor.apply();
    }

    /**
     * Opens the registration page with the login site, the provider's registration origin and the
     * base fragment's source.
     */
    private void register() {
        /**
         * Component 曝光点击
         */
        addControl("Button-Reg");
        RegistParam registParam = new RegistParam();
        registParam.registSite = getLoginSite();
        registParam.regFrom = DataProviderFactory.getDataProvider().getRegFrom();
        registParam.source = mSource;
        ServiceFactory.getService(NavigatorService.class).openRegisterPage(mAttachedActivity, registParam);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes an SSO view update that is still pending so it does not run against the
        // destroyed view; the field is cleared so later calls skip this step.
        if (null != mSSLogInfoGetter) {
            Handler_.getInstance().removeCallbacks(mSSLogInfoGetter);
            mSSLogInfoGetter = null;
        }
    }

    /**
     * Prefers the source set by initUtArgs. When that is null or empty, including before
     * initUtArgs has run, it asks PreSceneManager for the source page.
     */
    private String getLoginSource() {
        if (!TextUtils.isEmpty(loginSource)) {
            return loginSource;
        } else {
            return PreSceneManager.getInstance().getLoginSourcePage();
        }
    }


}
