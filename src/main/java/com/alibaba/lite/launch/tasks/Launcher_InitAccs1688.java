/*
 * Initializes the ACCS long-connection client in a subclass of the library's launcher. initImpl
 * first sets background session rules, then reads the app key and user fields from the env map
 * into inherited fields and initializes the client. It then branches by process: the main process
 * marks itself initialized and binds on a worker thread, while the channel process either starts
 * the channel service by intent or binds directly. The static nested AccsLoginInfo later reads the
 * user id and session id stored during initialization.
 */
package com.alibaba.lite.launch.tasks;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import anet.channel.AwcnConfig;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.ILoginInfo;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.common.ThreadPoolExecutorFactory;
import com.taobao.accs.connection.ConnectionServiceManager;
import com.taobao.accs.dispatch.IntentDispatch;
import com.taobao.accs.init.Launcher_InitAccs;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.ForeBackManager;
import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.accs.utl.UtilityImpl;

import java.util.HashMap;

import org.android.agoo.common.Config;

class Launcher_InitAccs1688 extends Launcher_InitAccs {
    private static final String TAG = "Launcher_InitAccs1688";
    /**
     * Fallback used by initAccs when the env map yields no app key.
     */
    public static String defaultAppkey = "YOUR_APP_KEY";


    @Override
    public void initImpl(Application application, HashMap<String, Object> env, int envIndex) {
        ALog.e(TAG,"init");
        try {
            // Only the main process sets mIsInited, so a repeat call returns early only there, and
            // only while the all-weather connection mode is on.
            if (mIsInited && ConnectionServiceManager.getInstance().isAllWeather()) {
                // already initialized: do not initialize accs twice
                ALog.e(TAG,"init return");
                return;
            }
            mContext = application.getApplicationContext();
            UtilityImpl.debug(mContext);

            initAwcnBgConfig();
            initAccs(application, env);

            if (UtilityImpl.isMainProcess(mContext)) {
                mIsInited = true;
                launchInMain();
            } else if (UtilityImpl.isChannelProcess(mContext)) {
                launchInChannel();
            }

        } catch (Throwable throwable) {
            ALog.e(TAG, "init", throwable);
        }
    }

    private void initAwcnBgConfig() {
        boolean isChannelMode = OrangeAdapter.isChannelModeEnable();
        boolean isMainProcess = UtilityImpl.isMainProcess(mContext);
        boolean isAllWeather = ConnectionServiceManager.getInstance().isAllWeather();
        ALog.e(TAG, "initAwcnBgConfig", "isChannelMode", isChannelMode, "isMainProcess", isMainProcess, "isAllWeather", isAllWeather);
        // && binds tighter than ||. Background session creation is forbidden when channel mode is
        // off, or when this is the main process and all-weather mode is off.
        if (!isChannelMode || isMainProcess && !isAllWeather) {
            AwcnConfig.setAccsSessionCreateForbiddenInBg(true);
        }
    }

    private void initAccs(Application application, HashMap<String, Object> env) throws Exception {
        int envIndex = 0;
        String process = null;
        try {
            // A missing envIndex unboxes null and throws. The catch logs it, envIndex stays 0, and
            // fields read after the failure are left unchanged.
            int envValue = (Integer) env.get("envIndex");
            mAppkey = (String) env.get("onlineAppKey");
            // For example, envValue 1 uses preAppKey with mode 1, while 2 or 3 use dailyAppkey
            // with mode 2. Any other value keeps onlineAppKey with mode 0.
            if (envValue == 1) {
                mAppkey = (String) env.get("preAppKey");
                envIndex = 1;
            } else if (envValue == 2 | envValue == 3) {
                mAppkey = (String) env.get("dailyAppkey");
                envIndex = 2;
            } else {
                envIndex = 0;
            }
            process = (String) env.get("process");
            mTtid = (String) env.get("ttid");
            mUserId = (String) env.get("userId");
            mSid = (String) env.get("sid");
        } catch (Throwable throwable) {
            ALog.e(TAG, "init get param error", throwable);
        }
        if (TextUtils.isEmpty(mAppkey)) {
            ALog.e(TAG, "init get appkey null！！");
            mAppkey = defaultAppkey;
        }
        ALog.e(TAG, "init", "appkey", mAppkey, "mode", envIndex, "process", process);
        // The key and mode are registered with ACCSManager and also passed to the client config
        // built under the default tag, which launchInMain and launchInChannel then use.
        ACCSManager.setAppkey(application, mAppkey, envIndex);
        AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
                .setAppKey(mAppkey)
                .setConfigEnv(envIndex)
                .setTag("default")
                .setSilentConnectionProtocol(4232);
        ACCSClient.init(mContext, builder.build());
    }

    private void launchInMain() {
        // Listener recovery, login info and binding run off the calling thread; an AccsException
        // is only logged.
        ThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (OrangeAdapter.isChannelModeEnable() && !ConnectionServiceManager.getInstance().isAllWeather()) {
                        GlobalClientInfo.getInstance(mContext).recoverListener("default");
                    }

                    ACCSClient.getAccsClient().setLoginInfo(new AccsLoginInfo());
                    ACCSClient.getAccsClient().bindApp(mTtid, mAppReceiver);
                    ForeBackManager.getManager().reportSaveClickMessage();
                } catch (AccsException e) {
                    ALog.e(TAG, "bindApp", e);
                }
            }
        });
    }

    private void launchInChannel() throws Exception {
        // With the optimization on, the services of mAppReceiver are registered under the default
        // tag, and the channel service is started by an explicit intent carrying the app key, ttid
        // and mode. Otherwise the client binds as in the main process.
        if (OrangeAdapter.isChannelInitOptimizeEnable(mContext)) {
            GlobalClientInfo.TAG_SERVICES.put("default", mAppReceiver.getAllServices());

            Intent intent = new Intent("com.taobao.accs.intent.action.START_SERVICE");
            intent.putExtra("appKey", mAppkey);
            intent.putExtra("ttid", mTtid);
            intent.putExtra("packageName", mContext.getPackageName());
            intent.putExtra("app_sercet", "");
            intent.putExtra("mode", AccsClientConfig.mEnv);
            intent.putExtra("agoo_app_key", Config.getAgooAppKey(GlobalClientInfo.getContext()));
            intent.putExtra("configTag", "default");
            intent.putExtra("start", true);
            intent.setClassName(mContext.getPackageName(), "com.taobao.accs.ChannelService");
            IntentDispatch.dispatchIntent(mContext, intent);
        } else {
            ACCSClient.getAccsClient().bindApp(mTtid, mAppReceiver);
        }
    }

    /**
     * Supplies only the user id and session id, read from the static fields at call time. The
     * other login details are null, and getCommentUsed is false.
     */
    static class AccsLoginInfo implements ILoginInfo {
        @Override
        public boolean getCommentUsed() {
            return false;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String getSid() {
            return mSid;
        }

        @Override
        public String getNick() {
            return null;
        }

        @Override
        public String getHeadPicLink() {
            return null;
        }

        @Override
        public String getEcode() {
            return null;
        }

        @Override
        public String getSsoToken() {
            return null;
        }
    }
}
