/*
 * Sets up ACCS push and Agoo messaging for the selected environment and ties them to the logged-in
 * member. init configures logging and channel reuse, then initInMultiProcess sets environment and
 * app key, registers with Agoo and runs Launcher_InitAccs1688 before resetting its SERVICES map to
 * a fixed set; afterwards a login listener keeps the bound user in step with sign-in and weedout.
 * Because SERVICES is cleared during init, entries from registerService survive only when added
 * after init returns.
 */
package com.alibaba.lite.launch.tasks

import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.user.AliMemberService
import com.alibaba.wireless.user.DefaultLoginListener
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.AppUtil
import com.taobao.accs.ACCSClient
import com.taobao.accs.ACCSManager
import com.taobao.accs.AccsClientConfig
import com.taobao.accs.AccsException
import com.taobao.accs.client.AccsConfig
import com.taobao.accs.init.Launcher_InitAccs
import com.taobao.accs.utl.ALog
import com.taobao.accs.utl.ForeBackManager
import com.taobao.agoo.ICallback
import com.taobao.agoo.IRegister
import com.taobao.agoo.TaobaoRegister
import com.alibaba.wireless.core.util.Log
import java.util.HashMap

internal object AccsInit {

    /**
     * Maps an ACCS service id to its handler class; a later call with the same id replaces the
     * earlier class.
     */
    internal fun registerService(serviceId: String, serviceClassName: String) {
        Launcher_InitAccs1688.SERVICES[serviceId] = serviceClassName
    }

    fun initInMultiProcess(env: Int) {
        // Only 0, 1 and 2 set an environment and app key; any other value skips straight to Agoo
        // registration.
        when (env) {
            0 -> {
                ACCSClient.setEnvironment(AppUtil.getApplication(), 0)
                ACCSManager.setAppkey(AppUtil.getApplication(), AppUtil.getAppKey(), 0);
            }
            1 -> {
                ACCSClient.setEnvironment(AppUtil.getApplication(), 1)
                ACCSManager.setAppkey(AppUtil.getApplication(), AppUtil.getAppKey(), 1);
            }
            2 -> {
                ACCSClient.setEnvironment(AppUtil.getApplication(), 2)
                ACCSManager.setAppkey(AppUtil.getApplication(), AppUtil.getAppKey(), 2);
            }
        }

        TaobaoRegister.setAgooMsgReceiveService("com.alibaba.lite.TaobaoIntentService")
        try {
            // Registration reports asynchronously through IRegister; the callbacks log the device
            // token or the error code and message.
            TaobaoRegister.register(AppUtil.getApplication(), "default", AppUtil.getAppKey(), null, AppUtil.getTTID(), object : IRegister() {
                override fun onSuccess(deviceToken: String) {
                    ALog.i("TaobaoRegister", "onSuccess", "devicetoken", deviceToken);
                }

                override fun onFailure(errorCode: String, errorMsg: String) {
                    val errMap: MutableMap<String, String> = HashMap()
                    errMap["errorCode"] = errorCode
                    errMap["errorMessage"] = errorMsg
                    ALog.i("TaobaoRegister", "onFailure", "errorcode", errorCode, "errormsg", errorMsg);
                }
            });

            val accs = Launcher_InitAccs1688();
            // All three app-key entries carry the same key, so switching envIndex does not change
            // the key handed over.
            val mtopops: HashMap<String, Any> = HashMap()
            mtopops["envIndex"] = env
            mtopops["onlineAppKey"] = AppUtil.getAppKey()
            mtopops["preAppKey"] = AppUtil.getAppKey()
            mtopops["dailyAppkey"] = AppUtil.getAppKey()
            mtopops["ttid"] = AppUtil.getTTID()
            accs.init(AppUtil.getApplication(), mtopops);

            // Clearing here drops anything added through registerService before this point; Agoo
            // send, ack and token-report map to AgooService and 1688next to LiteCommonAccsService.
            Launcher_InitAccs1688.SERVICES.clear()
            Launcher_InitAccs1688.SERVICES["agooSend"] = "org.android.agoo.accs.AgooService"
            Launcher_InitAccs1688.SERVICES["agooAck"] = "org.android.agoo.accs.AgooService"
            Launcher_InitAccs1688.SERVICES["agooTokenReport"] = "org.android.agoo.accs.AgooService"
            Launcher_InitAccs1688.SERVICES["1688next"] = "com.alibaba.lite.launch.accs.LiteCommonAccsService"
        } catch (e: AccsException) {
            e.printStackTrace()
        }
    }

    fun init(env: Int) {
        ForeBackManager.getManager().initialize(AppUtil.getApplication());
        ALog.setUseTlog(!Global.isDebug());
        anet.channel.util.ALog.setUseTlog(!Global.isDebug());
        ALog.setPrintLog(Global.isDebug());
        anet.channel.util.ALog.setUseTlog(!Global.isDebug());
        anet.channel.util.ALog.setPrintLog(Global.isDebug());
        AccsConfig.setChannelReuse(false, AccsConfig.ACCS_GROUP.TAOBAO);
        initInMultiProcess(env)

        initLoginSetting()

        // Uses reflection to set the private mPrivacyInfoEnable flag of the default config to
        // false; if the field is absent or inaccessible the error is printed and startup
        // continues.
        val accsClientConfig = AccsClientConfig.getConfigByTag("default");
        try {
            val field = AccsClientConfig::class.java.getDeclaredField("mPrivacyInfoEnable");
            field.isAccessible = true;
            field[accsClientConfig] = false;
            field.isAccessible = false;
        } catch (e: NoSuchFieldException) {
            e.printStackTrace();
        } catch (e: IllegalAccessException) {
            e.printStackTrace();
        }
    }

    fun initLoginSetting() {
        val memberService = ServiceManager.get<AliMemberService>(AliMemberService::class.java);
        // Binds a session that already exists at startup; the listener below covers later sign-ins
        // and weedout.
        if (memberService.isLogin()) {
            bindUser()
        }

        memberService.addLoginListener(object : DefaultLoginListener() {
            override fun success() {
                bindUser()
            }

            override fun weedout() {
                unbindUser()
            }

            override fun isOnlyCallback(): Boolean {
                return false
            }
        })
    }

    internal fun bindUser() {
        // Stores the user id and sid on Launcher_InitAccs1688, binds ACCS to the user id and sets
        // it as the Agoo alias; the alias result arrives through a callback that only logs.
        Launcher_InitAccs1688.mUserId = LoginStorage.getInstance().getUserId();
        Launcher_InitAccs1688.mSid = LoginStorage.getInstance().getSid();
        ACCSManager.bindUser(AppUtil.getApplication(), LoginStorage.getInstance().getUserId(), true);
        TaobaoRegister.setAlias(AppUtil.getApplication(),
            LoginStorage.getInstance().getUserId(), object : ICallback() {
                override fun onSuccess() {
                    Log.e("AccsInit.bindUser", "setAliasSuccess");
                }

                override fun onFailure(errorCode: String, errorMessage: String) {
                    Log.e(
                        "AccsInit.bindUser",
                        "setAliasFail: $errorCode, $errorMessage"
                    );
                }
            })
    }

    /**
     * Clears mUserId and mSid on Launcher_InitAccs, unbinds ACCS and removes the Agoo alias; a
     * failure is logged, not retried.
     */
    internal fun unbindUser() {
        Launcher_InitAccs.mUserId = null
        Launcher_InitAccs.mSid = null
        ACCSManager.unbindUser(AppUtil.getApplication());
        TaobaoRegister.removeAlias(AppUtil.getApplication(), object : ICallback() {
            override fun onSuccess() {
                Log.e("AccsInit.unbindUser", "removeAliasSuccess");
            }

            override fun onFailure(errorCode: String, errorMessage: String) {
                Log.e(
                    "AccsInit.unbindUser",
                    "removeAliasFail: $errorCode, $errorMessage"
                );
            }
        })
    }
}
