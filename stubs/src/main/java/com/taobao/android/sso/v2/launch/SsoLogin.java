// Stand-in for the Taobao/Alipay single-sign-on SDK: SSO works only when the Taobao/Alipay app is installed; then it opens that app's auth page by intent, otherwise it throws SSOException.
package com.taobao.android.sso.v2.launch;

import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.android.sso.v2.launch.exception.SSOException;

/**
 * Support for each SSO app is decided only by whether the PackageManager finds its package. The
 * launch methods throw SSOException when it is missing; otherwise they start a VIEW intent pinned
 * to that package. getSsoRemoteParam reads the app key, TTID and device id from the DataProvider,
 * returns null for IMEI, IMSI, UMID token and atlas, and gives the server time as local epoch
 * seconds. The two handle methods map the reply's extras to listener or handler calls.
 */
public class SsoLogin {
    public static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static boolean installed(Context context, String pkg) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportTBSsoV2(Context context) {
        return installed(context, TAOBAO_PACKAGE);
    }

    public static boolean isSupportAliaySso(Context context) {
        return installed(context, ALIPAY_PACKAGE);
    }

    public static ISsoRemoteParam getSsoRemoteParam() {
        final DataProvider provider = DataProviderFactory.getDataProvider();
        return new ISsoRemoteParam() {
            @Override
            public String getAppKey() {
                return provider.getAppkey();
            }

            @Override
            public String getTtid() {
                return provider.getTTID();
            }

            @Override
            public String getDeviceId() {
                return provider.getDeviceId();
            }

            @Override
            public String getImei() {
                return null;
            }

            @Override
            public String getImsi() {
                return null;
            }

            @Override
            public String getServerTime() {
                return String.valueOf(System.currentTimeMillis() / 1000);
            }

            @Override
            public String getUmidToken() {
                return null;
            }

            @Override
            public String getAtlas() {
                return null;
            }
        };
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param) throws SSOException {
        if (!isSupportTBSsoV2(activity)) {
            throw new SSOException("Taobao app not installed");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tbopen://m.taobao.com/sso"));
        intent.setPackage(TAOBAO_PACKAGE);
        if (param != null) {
            intent.putExtra("appKey", param.getAppKey());
            intent.putExtra("ttid", param.getTtid());
        }
        intent.putExtra("targetPackage", activity.getPackageName());
        activity.startActivityForResult(intent, 0x5A5A);
    }

    public static void launchAlipay(Activity activity) throws SSOException {
        DataProvider provider = DataProviderFactory.getDataProvider();
        launchAlipay(activity, provider.getAlipaySsoDesKey(), null,
                activity == null ? null : activity.getPackageName(), null);
    }

    public static void launchAlipay(Activity activity, String desKey, String apdidToken, String packageName,
                                    String resultActivity) throws SSOException {
        if (!isSupportAliaySso(activity)) {
            throw new SSOException("Alipay app not installed");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=20000067"));
        intent.setPackage(ALIPAY_PACKAGE);
        intent.putExtra("apdidToken", apdidToken);
        intent.putExtra("packageName", packageName);
        intent.putExtra("resultActivity", resultActivity);
        activity.startActivity(intent);
    }

    /** The Alipay app answers an auth request with its result code (and the auth code on success). */
    public static boolean isAlipayAuthCallBack(Intent intent) {
        return intent != null && intent.hasExtra("result_code");
    }

    /** Hands the Alipay answer to the screen: "SUCCESS" with an auth code, "CANCEL", or a failure. */
    public static void handleAlipaySSOIntent(Intent intent, IAlipayAuthEventHandler handler) {
        String result = intent.getStringExtra("result_code");
        String authCode = intent.getStringExtra("auth_code");
        if ("SUCCESS".equals(result) && authCode != null && !authCode.isEmpty()) {
            handler.alipayAuthSuccess(authCode);
        } else if ("CANCEL".equals(result)) {
            handler.alipayAuthDidCancel();
        } else {
            handler.alipayAuthFailure();
        }
    }

    /** Hands the Taobao app's SSO answer to the listener: a result with its token, or a failure. */
    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        if (intent != null && intent.getStringExtra("sso_token") != null) {
            listener.onSuccess(intent);
        } else {
            listener.onFail(new SSOException("no SSO result"));
        }
    }
}
