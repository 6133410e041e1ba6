/*
 * Builds the AppInfo that AppUtil publishes at startup and fills in the application, a TTID and an
 * app key chosen by the env_key integer resource. It also gives AliEnvUtil a getter that reads
 * env_key again on each call, and registers an AppBundle as the IApp service.
 */
package com.alibaba.lite.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lite.R;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.app.IApp;
import com.alibaba.wireless.util.AliEnvUtil;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class AppConfigInitializer {
    public static void init(Application application) {
        AppInfo appInfo = new AppInfo();
        AppUtil.setAppInfo(appInfo);
        appInfo.setApplication(application);
        appInfo.setTTID(getTTID(application));
        appInfo.setAppKey(getAppKey(application));

        AliEnvUtil.setExtraEnvGetter(() -> getENV_KEY(application));
        ApplicationBundleContext.getInstance().addService(IApp.class, new AppBundle(application));
    }

    private static String getTTID(Context context) {
        return String.format("%s@1688ai_android_%s", getString(context,R.string.channelID), AppUtil.getVersionName());
    }

    private static String getAppKey(Context context) {
        int env_key = getENV_KEY(context);
        String appKey = "";
        if (TextUtils.isEmpty(appKey)) {
            // env_key 1 selects the pre key, 2 selects the daily key, and any other value selects
            // the online key.
            switch (env_key) {
                case 1:
                    appKey = getString(context,R.string.appkey_pre);
                    break;
                case 2:
                    appKey = getString(context,R.string.appkey_daily);
                    break;
                default:
                    appKey = getString(context,R.string.appkey_online);
                    break;
            }
        }
        // Only when the chosen resource string is empty is the key taken from the security guard's
        // static data store: index 1 for env_key 2 and index 0 otherwise.
        if (TextUtils.isEmpty(appKey)) {
            SecurityGuardManager guardManager = SecurityGuardManager.getInstance(context);
            // 初始化 AppKey
            int type = 0;
            if (env_key == 2) {
                type = 1;
            }
            appKey = guardManager.getStaticDataStoreComp().getAppKeyByIndex(type);
        }
        return appKey;
    }

    private static int getENV_KEY(Context context) {
        // The resource is read on every call, so the getter given to AliEnvUtil also reads it each
        // time it runs.
        return context.getResources().getInteger(R.integer.env_key);
    }

    private static String getString(Context context,int rid){
        return context.getResources().getString(rid);
    }
}
