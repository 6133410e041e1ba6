/*
 * Activity that receives single sign-on result intents and closes once the login reaches an
 * outcome. onCreate registers two receivers, one with the context and one with
 * LocalBroadcastManager. Each receiver finishes the activity when it sees a success, failure,
 * network-error or cancel action. onCreate then sends the launch intent to either the
 * auth-callback handler or the plain result handler, passing this activity as the callback for
 * both. The ILoginListener and IAlipayAuthEventHandler callbacks either continue the login through
 * TBSsoLogin or finish. onDestroy unregisters each receiver from the same place it was registered.
 */
package com.alibaba.lite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.model.LoginParam;
import com.alibaba.lite.adapter.ReceiverAdapter;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.ToastUtil;
import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.TBSsoLogin;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.session.SessionManager;

public class ResultActivity extends Activity implements ILoginListener, IAlipayAuthEventHandler {

    private static final String Tag = "Login.ResultActivity";
    private static final String NEW_LINE = "\n";

    /**
     * Registered through the activity context and removed with unregisterReceiver in onDestroy.
     */
    private BroadcastReceiver mLoginReceiver;
    /**
     * Registered on LocalBroadcastManager, so it only receives broadcasts sent inside this
     * process, and it must be removed through that same manager.
     */
    private BroadcastReceiver mLogin2Receiver;
    TextView refreshInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // The action toast appears only in debug builds.
                if(Global.isDebug()) {
                    ToastUtil.show(ResultActivity.this, "Action : " + intent.getAction());
                }

                // Success and failure both just finish the activity; the receiver does nothing
                // else with the intent.
                if(LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())){
                    finish();
                }else if(LoginAction.NOTIFY_LOGIN_FAILED.name().equals(intent.getAction())){
                    finish();
                }
                if("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())){
                    finish();
                }else if("com.ali.user.sdk.login.FAIL".equals(intent.getAction())){
                    finish();
                }else if("com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction())){
                    finish();
                }else if("com.ali.user.sdk.webview.cancel".equals(intent.getAction())){
                    finish();
                }
            }
        };
        // The filter matches the enum constant names. On O and later it is registered with
        // RECEIVER_EXPORTED, so broadcasts from outside the app can reach it; older releases go
        // through ReceiverAdapter.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
        mIntentFilter.addAction(LoginAction.NOTIFY_LOGIN_FAILED.name());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mLoginReceiver, mIntentFilter, Context.RECEIVER_EXPORTED);
        } else {
            ReceiverAdapter.registerReceiver(this, mLoginReceiver, mIntentFilter);
        }

        mLogin2Receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if(Global.isDebug()) {
                    ToastUtil.show(ResultActivity.this, "Action : " + intent.getAction());
                }

                if("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())){
                    finish();
                }else if("com.ali.user.sdk.login.FAIL".equals(intent.getAction())){
                    finish();
                }else if("com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction())){
                    finish();
                }else if("com.ali.user.sdk.webview.cancel".equals(intent.getAction())){
                    finish();
                }
            }
        };
        // The four SDK action strings here are the same ones the local receiver compares against,
        // so each of them closes the activity.
        IntentFilter mIntentFilter2 = new IntentFilter();
        mIntentFilter2.addAction("com.ali.user.sdk.login.SUCCESS");
        mIntentFilter2.addAction("com.ali.user.sdk.login.FAIL");
        mIntentFilter2.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
        mIntentFilter2.addAction("com.ali.user.sdk.webview.cancel");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLogin2Receiver, mIntentFilter2);


        // The auth callback and the plain SSO result take different handlers. Any exception is
        // printed and the activity finishes.
        try {

            // The same launch intent is checked and then handed to exactly one handler.
            if(SsoLogin.isAlipayAuthCallBack(getIntent())){
                SsoLogin.handleAlipaySSOIntent(getIntent(), this);
            }else {
                SsoLogin.handleResultIntent(this, getIntent());
            }
        }catch (Exception ex){
            ex.printStackTrace();
            finish();
        }
    }

    private void refreshInfo(){
        StringBuffer info = new StringBuffer();
        SessionManager sessionManager = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        info.append(sessionManager.checkSessionValid()?"session有效":"session无效").append(NEW_LINE)
                .append("sid=");
        info.append(sessionManager.getSid()).append(NEW_LINE)
                .append("nick=");
        info.append(sessionManager.getNick()).append(NEW_LINE)
                .append("userId=");
        info.append(sessionManager.getUserId()).append(NEW_LINE)
                .append("headPicLink=");
        info.append(sessionManager.getHeadPicLink()).append(NEW_LINE);

        Spannable stext = new SpannableString(info);
        refreshInfo.setText(stext);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent. Here it is always handed
        // to handleResultIntent, without the auth-callback check that onCreate makes.
        setIntent(intent);
        try {
            SsoLogin.handleResultIntent(this, intent);
        }catch (Exception ex){
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page enter and page leave are paired across onResume and onPause.
        UTLog.pageEnter(this, "Result");

    }

    @Override
    protected void onPause() {
        super.onPause();

        UTLog.pageLeave(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are assigned in onCreate; the null checks cover destruction before they
        // exist.
        if (this.mLoginReceiver != null) {
            this.unregisterReceiver(this.mLoginReceiver);
        }
        if(this.mLogin2Receiver != null){
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLogin2Receiver);
        }
    }

    @Override
    public void alipayAuthSuccess(String authCode){
        // The auth code is sent on to TBSsoLogin together with the SSO key from the data provider.
        TBSsoLogin.loginWithAuthCode(this, authCode, DataProviderFactory.getDataProvider().getAlipaySsoDesKey());
    }

    @Override
    public void alipayAuthDidCancel(){
        finish();
    }

    @Override
    public void alipayAuthFailure(){
        finish();
    }

    @Override
    public void onSuccess(Intent data) {
        // The result extras and the remote SSO parameters go to TBSsoLogin, which carries on the
        // login.
        TBSsoLogin.login(this, data.getExtras(), SsoLogin.getSsoRemoteParam());
    }

    @Override
    public void onFail(SSOException e) {
        // Failure only closes the activity; the exception is not logged.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // H5页面返回后按需继续登录
        if(requestCode == 257 && (resultCode == 258 ||
                resultCode == 0) && data != null){
            LoginParam param = (LoginParam)data.getSerializableExtra("loginParam");
            if(param != null && param.externParams != null &&
                    "continueLogin".equals(param.externParams.get("_ap_action"))) {
                TBSsoLogin.loginAfterH5(this, param);
            }
        }
    }
}
