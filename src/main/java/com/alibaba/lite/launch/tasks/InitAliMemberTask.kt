/*
 * Wires the member login service into app startup and triggers a silent login when a token is
 * stored. run first registers this task on the default EventBus so that onEvent receives
 * LoginEvent posts. It then installs a no-op account handler and a pre-login hook that sets the
 * login AB config, and calls autoLogin. After that it picks the member SDK environment and
 * initializes the SDK; only a successful init goes on to set up Alipay SNS auth. Every field is
 * filled by run, so autoLogin and initLoginABConfig must not be called before run.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.content.Intent
import android.taobao.windvane.jsbridge.WVPluginManager
import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.core.callback.InitResultCallback
import com.ali.user.open.core.config.Environment
import com.alibaba.wireless.common.user.mobile.AliMemberServiceSupport
import com.alibaba.wireless.cookie.CookieInjector
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.user.AliMemberService
import com.alibaba.wireless.user.IAliMemberAccountHandler
import com.alibaba.wireless.user.LoginEvent
import com.alibaba.wireless.user.LoginListener
import com.alibaba.wireless.user.LoginStatus
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.AliEnvUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.android.sns4android.SNSAuth
import com.taobao.android.sns4android.SNSConfig
import com.taobao.android.sns4android.SNSPlatform
import com.taobao.android.sns4android.jsbridge.SNSJsbridge
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.util.HashMap

class InitAliMemberTask(tag: String) : TaggedTask(tag) {
    companion object {
        const val LOGIN_SUCCESS_TIME = "login_success_time_stamp"
    }

    /**
     * Null until run assigns it; autoLogin and initLoginABConfig dereference it with !! or a cast
     * and would throw before that.
     */
    private var mAliMemberService: AliMemberService? = null
    /**
     * Created and added to the service only the first time autoLogin finds a token, so repeated
     * calls never register a duplicate listener.
     */
    private var mLoginListener: LoginListener? = null
    override fun run(application: Application, hashMap: HashMap<String, Any>) {
        // Registered before autoLogin, so LoginEvents posted by that login can reach onEvent;
        // non-sticky EventBus posts made before registration are not delivered.
        EventBus.getDefault().register(this)
        mAliMemberService = AliMemberHelper.getService()
        mAliMemberService!!.setAccountHandler(object : IAliMemberAccountHandler {
            override fun before(code: String, intent: Intent) {}

            override fun after(code: String, intent: Intent) {}
        })
        (mAliMemberService as AliMemberServiceSupport).setPreLoginListener { initLoginABConfig() }
        autoLogin()

        // Any unrecognised environment key falls back to ONLINE, the same as the explicit online
        // case.
        when (AliEnvUtil.getEnv()) {
            AliEnvUtil.ENV_KEY_ONLINE -> AliMemberSDK.setEnvironment(Environment.ONLINE)
            AliEnvUtil.ENV_KEY_TEST -> AliMemberSDK.setEnvironment(Environment.TEST)
            AliEnvUtil.ENV_KEY_PRE -> AliMemberSDK.setEnvironment(Environment.PRE)
            else -> AliMemberSDK.setEnvironment(Environment.ONLINE)
        }
        AliMemberSDK.init(application as android.content.Context?, object : InitResultCallback {
            override fun onSuccess() {
                // alipay sdk 初始化
                val snsConfig = SNSConfig()
                snsConfig.platform = SNSPlatform.PLATFORM_ALIPAY
                snsConfig.app_id = "YOUR_ALIPAY_APP_ID"
                SNSAuth.init(snsConfig)
            }

            // On failure the code only logs the result, and SNS auth is left uninitialized.
            override fun onFailure(i: Int, s: String) {
                Log.d("AliMemberSDK", "onFailure ----- code: " + i + " msg: " + s)
            }
        })
        AliMemberSDK.setMasterSite("1688")

        // Exposes SNSJsbridge to WindVane web pages under the bridge name "aluAuthJSBridge".
        WVPluginManager.registerPlugin("aluAuthJSBridge", SNSJsbridge::class.java)
    }

    /**
     * A silent login attempt: it returns early when no token is stored. Otherwise it adds the
     * listener once and calls login(false); the false is the show-login-UI flag, as LoginImpl's
     * pass-through of bShowLoginUI shows.
     */
    private fun autoLogin() {
        val life = LoginStorage.getInstance().token
        // 本地如果没有 token，就不尝试去免登录了
        if (life == null) {
            return
        }
        if (mLoginListener == null) {
            // Every callback is empty, and isOnlyCallback is false. The reaction to login outcomes
            // lives in onEvent, not here.
            mLoginListener = object : LoginListener {
                override fun isOnlyCallback(): Boolean {
                    return false
                }

                override fun success() {}

                override fun failured() {}

                override fun cancel() {}

                override fun weedout() {}
            }
            mAliMemberService!!.addLoginListener(mLoginListener)
        }
        mAliMemberService!!.login(false)
    }

    private fun initLoginABConfig() {
        (mAliMemberService as AliMemberServiceSupport).setLoginABConfig(1)
    }

    /**
     * The four listed statuses (SUCCESS, WEEDOUT, CANCEL, FAIL) all re-inject cookies, so cookie
     * state is refreshed after any finished login attempt. Any other status is ignored.
     * BackgroundThread keeps this work off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    fun onEvent(event: LoginEvent) {
        when (event.loginStatus) {
            LoginStatus.SUCCESS -> {
                CookieInjector.getInstance().injectorCookie()
            }
            LoginStatus.WEEDOUT -> {
                CookieInjector.getInstance().injectorCookie()
            }
            LoginStatus.CANCEL -> {
                CookieInjector.getInstance().injectorCookie()
            }
            LoginStatus.FAIL -> {
                CookieInjector.getInstance().injectorCookie()
            }
            else -> {
            }
        }
    }
}
