/*
 * Builds the core ServiceConfig and initializes ServiceManager with it. The config carries the
 * TTID, the environment mode, the version, the debug flag and the device IMEI/IMSI. It also holds
 * one NetService entry whose value is an InitLoginInfo. InitLoginInfo reads session values from
 * LoginStorage on every call and hands the network layer a LoginImpl. LoginImpl bridges login
 * requests from the network layer to the member service: it registers a listener that forwards
 * each outcome to the ILoginCallback, then starts the login.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import com.alibaba.wireless.core.EnvEnum
import com.alibaba.wireless.core.ServiceConfig
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.net.NetSingleServiceConfig
import com.alibaba.wireless.net.session.ILoginCallback
import com.alibaba.wireless.net.session.IRemoteLogin
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.user.LoginListener
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.AliEnvUtil
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.PhoneInfo
import com.alibaba.wireless.util.VersionUtil
import com.alibaba.wireless.core.util.AliThreadPool
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.login4android.constants.LoginStatus
import java.util.HashMap

class InitAliSdkTask(tag: String) : TaggedTask(tag) {
    override fun run(application: Application?, params: HashMap<String, Any>?) {
        // The !! throws NullPointerException if the launcher passes a null application.
        val serviceConfig = buildServiceConfig(application!!)
        ServiceManager.init(application, serviceConfig)
    }

    private fun buildServiceConfig(application: Application): ServiceConfig {
        val serviceConfig = ServiceConfig()
        serviceConfig.setTTID(AppUtil.getTTID())
        // PRE maps to EnvEnum.PREPARE, and unknown keys fall back to ONLINE.
        when (AliEnvUtil.getEnv()) {
            AliEnvUtil.ENV_KEY_ONLINE -> serviceConfig.setEnvMode(EnvEnum.ONLINE)
            AliEnvUtil.ENV_KEY_PRE -> serviceConfig.setEnvMode(EnvEnum.PREPARE)
            AliEnvUtil.ENV_KEY_TEST -> serviceConfig.setEnvMode(EnvEnum.TEST)
            else -> serviceConfig.setEnvMode(EnvEnum.ONLINE)
        }
        serviceConfig["PRODUCT_VERSION"] = VersionUtil.getVersionName(application)
        // Values are stored as strings, for example Global.isDebug() true becomes "true".
        serviceConfig["IS_DEBUG"] = Global.isDebug().toString()
        serviceConfig["IMEI"] = PhoneInfo.getImei(application)
        serviceConfig["IMSI"] = PhoneInfo.getImsi(application)

        val initLoginInfo = InitLoginInfo()
        // Class.toString() includes a prefix, so the key is "class
        // com.alibaba.wireless.net.NetService", not the bare class name; a reader of the config
        // must build the same string.
        serviceConfig[NetService::class.java.toString()] = initLoginInfo
        return serviceConfig
    }

    private class LoginImpl : IRemoteLogin {
        override fun isSessionValid(): Boolean {
            // A session counts as valid exactly when the member service reports a logged-in user.
            return AliMemberHelper.getService().isLogin
        }

        override fun isLogining(): Boolean {
            return LoginStatus.isLogining()
        }

        override fun login(listener: ILoginCallback, bShowLoginUI: Boolean) {
            // Each login request adds a new listener whose isOnlyCallback returns true, where
            // autoLogin's returns false.
            AliMemberHelper.getService().addLoginListener(object : LoginListener {
                override fun isOnlyCallback(): Boolean {
                    return true
                }

                override fun success() {
                    // The network callback is notified first, and then the stored login values are
                    // read on the thread pool.
                    listener.onLoginSuccess()
                    // read the stored login values off the calling thread
                    AliThreadPool.runNow {
                        LoginStorage.getInstance().loginId
                        LoginStorage.getInstance().nick
                        LoginStorage.getInstance().userId
                        LoginStorage.getInstance().sid
                    }
                }

                override fun failured() {
                    listener.onLoginFail()
                }

                override fun cancel() {
                    listener.onLoginCancel()
                }

                override fun weedout() {
                    // A weedout (forced logout) is reported to the network layer as a login
                    // failure, since ILoginCallback has no separate case for it.
                    listener.onLoginFail()
                }
            })
            // The network layer's bShowLoginUI flag is passed through unchanged.
            AliMemberHelper.getService().login(bShowLoginUI)
        }
    }

    /**
     * Each getter reads LoginStorage at call time, so the network layer always sees the current
     * sid, ecode and userId, with nothing cached here.
     */
    class InitLoginInfo : NetSingleServiceConfig {
        override fun getSid(): String {
            return LoginStorage.getInstance().sid
        }

        override fun getEcode(): String {
            return LoginStorage.getInstance().ecode
        }

        override fun getUserId(): String {
            return LoginStorage.getInstance().userId
        }

        override fun getRemoteLogin(): IRemoteLogin {
            // Each call returns a new LoginImpl, which holds no state of its own.
            return LoginImpl()
        }

        override fun getExtraRequestParam(): Map<out Any?, Any?> {
            // Returns an empty map, so no extra parameters are added to requests.
            return HashMap()
        }
    }
}
