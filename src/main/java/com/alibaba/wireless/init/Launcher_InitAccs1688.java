/*
 * Sets up the ACCS push client for one process using values in params: environment, appkey, ttid,
 * userId and sid. initImpl stores the context, decides whether ACCS sessions may be created in the
 * background, builds the client config, and then launches by process type. In the main process it
 * binds asynchronously with login info. In the channel process it either starts the channel
 * service by intent or binds directly. The inherited fields filled by initAccs are read later by
 * the launch methods and by AccsLoginInfo.
 */
package com.alibaba.wireless.init;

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

public class Launcher_InitAccs1688 extends Launcher_InitAccs {
    private static final String TAG = "Launcher_InitAccs1688";
    /**
     * Used as the appkey when params yield an empty one; it is public and static, so it can be
     * changed before init runs.
     */
    static public String defaultAppkey = "YOUR_ACCS_APPKEY";


    @Override
    public void initImpl(Application app, HashMap<String, Object> params, int delayTime) {
        ALog.e(TAG, "init");
        try {
            // Init is skipped only when both conditions hold; otherwise the full sequence runs
            // again.
            if(mIsInited && ConnectionServiceManager.getInstance().isAllWeather()) {
                ALog.e(TAG, "init return");
                return;
            }
            // Must be set first, because every helper below reads mContext.
            mContext = app.getApplicationContext();
            UtilityImpl.debug(mContext);

            initAwcnBgConfig();

            initAccs(app, params);

            // mIsInited is set only in the main process, so a repeat call in any other process
            // never takes the early return. A process that is neither main nor channel gets
            // configured but not launched.
            if(UtilityImpl.isMainProcess(mContext)) {
                mIsInited = true;
                launchInMain();
            } else if(UtilityImpl.isChannelProcess(mContext)) {
                launchInChannel();
            }
        } catch (Throwable t) {
            // Any failure, including one from initAccs, is logged and swallowed, so the caller
            // cannot tell that init failed.
            ALog.e(TAG, "init", t);
        }
    }

    private void initAwcnBgConfig() {
        boolean isChannelMode = OrangeAdapter.isChannelModeEnable();
        boolean isMainProcess = UtilityImpl.isMainProcess(mContext);
        boolean isAllWeather = ConnectionServiceManager.getInstance().isAllWeather();

        ALog.e(TAG, "initAwcnBgConfig", "isChannelMode", isChannelMode, "isMainProcess", isMainProcess, "isAllWeather", isAllWeather);

        // Examples: with channel mode off, background creation is always forbidden; with channel
        // mode on, it is forbidden only in a main process that is not all-weather.
        if(!isChannelMode || (isMainProcess && !isAllWeather)) {
            AwcnConfig.setAccsSessionCreateForbiddenInBg(true);
        }
    }

    private void initAccs(Application app, HashMap<String, Object> params) throws Exception {
        // 0: online, 1: prepare, 2: test
        int mode = 0;
        int envIndex = 0;
        String process = null;
        try {
            // A missing envIndex fails to unbox and jumps to the catch, which skips every later
            // read and leaves mode 0.
            envIndex = (Integer) params.get("envIndex");
            mAppkey = (String) params.get("onlineAppKey");

            // envIndex 1 selects preAppKey with mode 1; 2 or 3 selects dailyAppkey with mode 2;
            // any other value keeps onlineAppKey with mode 0.
            if(envIndex == 1) {
                mAppkey = (String) params.get("preAppKey");
                mode = 1;
            } else if(envIndex == 3 | envIndex == 2) {
                mAppkey = (String) params.get("dailyAppkey");
                mode = 2;
            } else {
                mode = 0;
            }

            process = (String) params.get("process");
            mTtid = (String) params.get("ttid");
            mUserId = (String) params.get("userId");
            mSid = (String) params.get("sid");

        } catch (Throwable t) {
            ALog.e(TAG, "init get param error", t);
        }

        // This covers both a missing key and a parse that stopped early.
        if(TextUtils.isEmpty(mAppkey)) {
            ALog.e(TAG, "init get appkey null！！");
            mAppkey = defaultAppkey;
        }

        ALog.e(TAG, "init", "appkey", mAppkey, "mode", mode, "process", process);

        ACCSManager.setAppkey(app, mAppkey, mode);

        // The "default" tag here must match the tag used by recoverListener and by the channel
        // start intent.
        AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
                .setAppKey(mAppkey)
                .setConfigEnv(mode)
                .setTag("default")
                .setSilentConnectionProtocol(4232);

        ACCSClient.init(mContext, builder.build());
    }

    private void launchInMain() {
        // Runs later on the ACCS pool, so initImpl returns at once. Only AccsException is caught
        // inside the task, and initImpl's catch does not cover it.
        ThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(OrangeAdapter.isChannelModeEnable() && !ConnectionServiceManager.getInstance().isAllWeather()) {
                        GlobalClientInfo.getInstance(mContext).recoverListener("default");
                    }

                    // Login info is set before bindApp, so binding sees the sid and userId taken
                    // from params.
                    ILoginInfo info = new AccsLoginInfo();
                    ACCSClient.getAccsClient().setLoginInfo(info);
                    ACCSClient.getAccsClient().bindApp(mTtid, mAppReceiver);

                    ForeBackManager.getManager().reportSaveClickMessage();

                } catch (AccsException e) {
                    ALog.e(TAG, "bindApp", e);
                }
            }
        });
    }

    private void launchInChannel() throws Exception {
        // With the optimization on, the "default" services are registered and ChannelService is
        // started directly by intent. Otherwise the app is bound the same way as in the main
        // process, but without setting login info.
        if(OrangeAdapter.isChannelInitOptimizeEnable(mContext)) {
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
     * Supplies only sid and userId, reading them at call time; every other getter returns null or
     * false.
     */
    static class AccsLoginInfo implements ILoginInfo {

        @Override
        public String getEcode() {
            return null;
        }

        @Override
        public String getHeadPicLink() {
            return null;
        }

        @Override
        public String getNick() {
            return null;
        }

        @Override
        public String getSid() {
            return mSid;
        }

        @Override
        public String getSsoToken() {
            return null;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public boolean getCommentUsed() {
            return false;
        }
    }
}
