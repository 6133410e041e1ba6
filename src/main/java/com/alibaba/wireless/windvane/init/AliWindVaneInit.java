/*
 * Sets up the WindVane web container and its UC core for the app. preInit can start the UC core
 * early, init applies global switches, picks the environment and builds the app parameters before
 * WindVaneSDK.init and WVAPI.setup run, and initExtend registers a core callback that later sets
 * WPK custom fields. init reads its settings from a caller-supplied map and falls back to fixed
 * defaults when a key is missing or has another type. All three methods are static and share state
 * only through WindVane's global singletons.
 */
package com.alibaba.wireless.windvane.init;

import android.content.Context;
import android.os.SystemClock;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.UCHASettings;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.config.WVAppParamsManager;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.util.PhoneInfo;
import android.taobao.windvane.webview.CoreEventCallback;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.windvane.sp.WVSp;
import com.ta.utdid2.device.UTDevice;
import com.uc.webview.export.extension.WpkUtils;
import com.uc.webview.export.multiprocess.PreStartup;

import java.util.HashMap;

public class AliWindVaneInit {
    private static final String TAG = "AliWindVaneInit";

    //默认的UCSDK appKeySec
    private static final String[] UC_SDK_APP_KEY_SEC_1688 = new String[] {"UC_SDK_APP_KEY_SEC_PLACEHOLDER"};

    /**
     * Runs PreStartup only when WVCommonConfig enables it, logging the elapsed milliseconds; any
     * Throwable is logged and swallowed so app startup goes on without the early start.
     */
    public static void preInit(Context context) {

        try {
            if (WVCommonConfig.commonConfig.enablePreStartup) {
                long stamp = SystemClock.elapsedRealtime();
                PreStartup.startup(context);
                Log.d(TAG, "useTime PreStartup " + (SystemClock.elapsedRealtime()-stamp) + "ms");
            }
        } catch (Throwable e) {
           Log.e(TAG, "useTime PreStartup", e);
        }
    }

    /**
     * Recognised keys are "env_mode" (Integer), "ua" (String) and "ucSdkAppKeySec" (String[]);
     * "ua" must be a String or absent, since another type fails the String cast.
     */
    public static void init(final HashMap<String,Object> config) {

        // setup has an empty body, so this call changes no state.
        AliUCSoSettings.setup();

        //设置是否使用系统WebView
        WVCommonConfig.commonConfig.useSystemWebView = WVSp.getInstance().isUseSystem();

        //WV内部auth权限鉴权机制强化开关
        WVCommonConfig.commonConfig.enableFixAPIAuthentication = false;
        //UCCore使用策略
        WVCommonConfig.commonConfig.initUCCorePolicy = 0;

        //配置WindVane环境
        int envMode = 0;
        // A missing or non-Integer value keeps envMode at 0; for example a Long 1L is not an
        // Integer, so it maps to ONLINE.
        Object envModeObject = config.get("env_mode");
        if(envModeObject instanceof  Integer) {
            envMode = (Integer)envModeObject;
        }

        Log.i(TAG, "AliWvAppMgr.init: envMode=" + envMode);
        // 0 selects ONLINE, 1 PRE and 2 DAILY; any other number leaves the SDK's environment
        // untouched.
        switch (envMode) {
            case 0:
                WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
                break;
            case 1:
                WindVaneSDK.setEnvMode(EnvEnum.PRE);
                break;
            case 2:
                WindVaneSDK.setEnvMode(EnvEnum.DAILY);
                break;
            default:
                break;
        }

        //WindVane使用的AppParams配置
        final WVAppParams appParams = new WVAppParams();
        appParams.imei = PhoneInfo.getImei(AppUtil.getApplication());
        appParams.imsi = PhoneInfo.getImsi(AppUtil.getApplication());
        appParams.appKey = AppUtil.getAppKey();
        appParams.ttid = AppUtil.getTTID();
        // A missing or empty "ua" makes the app tag "1688".
        appParams.appTag = TextUtils.isEmpty((String) config.get("ua"))?"1688":(String) config.get("ua");
        appParams.appVersion = AppUtil.getVersionName();
        Object ucsdkappkeysecObject = config.get("ucSdkAppKeySec");
        // Only a real String[] is taken; a List or a single String falls back to the default
        // array.
        if (ucsdkappkeysecObject instanceof String[]) {
            appParams.ucsdkappkeySec = (String[])ucsdkappkeysecObject;
        } else {
            appParams.ucsdkappkeySec = UC_SDK_APP_KEY_SEC_1688;
        }

        appParams.open4GDownload = true;
        appParams.open5GDownload = true;

        UCHASettings ucHASettings = new UCHASettings();
        ucHASettings.appid = "UC_HA_APP_ID_PLACEHOLDER";
        ucHASettings.appSecret = "UC_HA_APP_SECRET_PLACEHOLDER";
        appParams.ucHASettings = ucHASettings;

        // Parameters already registered are kept, so the first caller wins there, yet
        // WindVaneSDK.init still receives this newly built object.
        if(!WVAppParamsManager.getInstance().isParamsSet()){
            WVAppParamsManager.getInstance().setParams(appParams);
        }
        WindVaneSDK.init(AppUtil.getApplication(), appParams);
        //初始化集团特有的jsapi
        WVAPI.setup();
        

    }

    /**
     * Only installs the callback; nothing else runs until the UC core reports it is prepared.
     */
    public static void initExtend(Context context) {

        //定义UC核心的事件回调
        WVCoreSettings.getInstance().setCoreEventCallback(new CoreEventCallback() {

            @Override
            public void onUCCorePrepared() {
                // The superclass handler runs first, before the delayed work is queued.
                super.onUCCorePrepared();
                // Posted 200 ms later on Handler_'s instance; bver is the app version from
                // GlobalConfig and uid is the device UTDID.
                Handler_.getInstance(false).postDelayed(()->{

                    //设置WPK的公共自定义字段
                    HashMap<String,String> WpkUtilsfields = new HashMap<String,String>();
                    WpkUtilsfields.put("bver", GlobalConfig.getInstance().getAppVersion());
                    WpkUtilsfields.put("uid", UTDevice.getUtdid(AppUtil.getApplication()));
                    WpkUtils.setWpkCommonCustomFields(WpkUtilsfields);
                },200);

            }
        });
    }
}
