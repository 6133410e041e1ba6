/*
 * Configures the ACCS channel and Agoo push registration, then fills the static
 * Launcher_InitAccs1688.SERVICES map. The map links service ids to handler class names. For env
 * index 0, 1 or 2, initInMultiProcess sets that environment and the app key. It then registers the
 * device under the "default" name and initializes Launcher_InitAccs1688 with a config map. Finally
 * it clears SERVICES and refills it with the Agoo and "1688next" entries. run adds "orange" only
 * after that clear, so the order of its two calls decides whether that entry survives.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.util.Log
import com.alibaba.wireless.util.AliEnvUtil
import com.alibaba.wireless.util.AppUtil
import com.taobao.accs.ACCSClient
import com.taobao.accs.ACCSManager
import com.taobao.accs.AccsException
import com.taobao.accs.utl.ALog
import com.taobao.agoo.IRegister
import com.taobao.agoo.TaobaoRegister
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.android.launcher.common.LauncherRuntime
import java.util.HashMap

class InitChannelAccsTask(tag: String) : TaggedTask(tag) {
    override fun run(application: Application, params: HashMap<String, Any>) {
        val env = AliEnvUtil.getEnv()
        initInMultiProcess(env)
        // Must run after initInMultiProcess; registering earlier would be wiped by
        // SERVICES.clear().
        registerService(
            "orange",
            "com.taobao.orange.accssupport.OrangeAccsService"
        )
    }

    /**
     * Writes into a shared static map, and a repeated serviceId overwrites the earlier class name.
     */
    fun registerService(serviceId: String, serviceClassName: String) {
        Launcher_InitAccs1688.SERVICES[serviceId] = serviceClassName
    }

    fun initInMultiProcess(env: Int) {
        // The env index passes straight through: env 1 gives setEnvironment(app, 1) and
        // setAppkey(app, key, 1). A value outside 0 to 2 skips both calls but still goes on to
        // register.
        when (env) {
            0 -> {
                ACCSClient.setEnvironment(
                    AppUtil.getApplication(),
                    0
                )
                ACCSManager.setAppkey(
                    AppUtil.getApplication(),
                    AppUtil.getAppKey(),
                    0
                )
            }
            1 -> {
                ACCSClient.setEnvironment(
                    AppUtil.getApplication(),
                    1
                )
                ACCSManager.setAppkey(
                    AppUtil.getApplication(),
                    AppUtil.getAppKey(),
                    1
                )
            }
            2 -> {
                ACCSClient.setEnvironment(
                    AppUtil.getApplication(),
                    2
                )
                ACCSManager.setAppkey(
                    AppUtil.getApplication(),
                    AppUtil.getAppKey(),
                    2
                )
            }
        }
        // The receive service is set before register.
        TaobaoRegister.setAgooMsgReceiveService("com.alibaba.lite.TaobaoIntentService")
        try {
            TaobaoRegister.register(AppUtil.getApplication(),
                "default",
                AppUtil.getAppKey(),
                null,
                AppUtil.getTTID(),
                object : IRegister() {
                    override fun onSuccess(deviceToken: String) {
                        ALog.i("TaobaoRegister", "onSuccess", "devicetoken", deviceToken)
                    }

                    // A failure is only logged, with no retry.
                    override fun onFailure(errorCode: String, errorMsg: String) {
                        val errors: MutableMap<String, String> = HashMap()
                        errors["errorCode"] = errorCode
                        errors["errorMessage"] = errorMsg
                        ALog.i("TaobaoRegister",
                            "onFailure",
                            "errorcode",
                            errorCode,
                            "errormsg",
                            errorMsg)
                    }
                })

            val accs = Launcher_InitAccs1688()

            val config = HashMap<String, Any>()
            // The config repeats the env index, and all three app-key entries get the same
            // AppUtil.getAppKey() value.
            config["envIndex"] = env
            config["onlineAppKey"] = AppUtil.getAppKey()
            config["preAppKey"] = AppUtil.getAppKey()
            config["dailyAppkey"] = AppUtil.getAppKey()
            config["ttid"] = AppUtil.getTTID()
            accs.init(AppUtil.getApplication(), config)
            
            // Drops every entry written before this point, including any earlier registerService
            // call.
            Launcher_InitAccs1688.SERVICES.clear()

            // Three Agoo service ids map to the same AgooService class.
            Launcher_InitAccs1688.SERVICES["agooSend"] = "org.android.agoo.accs.AgooService"
            Launcher_InitAccs1688.SERVICES["agooAck"] = "org.android.agoo.accs.AgooService"
            Launcher_InitAccs1688.SERVICES["agooTokenReport"] = "org.android.agoo.accs.AgooService"
            Launcher_InitAccs1688.SERVICES["1688next"] =
                "com.alibaba.lite.launch.accs.LiteCommonAccsService"
            Log.e("InitTask",
                "InitChannelAccsTask, process:" + LauncherRuntime.sProcessName)
        } catch (e: AccsException) {
            e.printStackTrace()
        }
    }
}
