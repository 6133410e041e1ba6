/*
 * Launcher task that sets up a separate Mtop instance under the id "SSR". It initializes
 * SsrAdapter with its service, stores the app key and version for that id, creates the instance
 * with the channel ID, wires SSR login to it, and picks the network environment from AliEnvUtil.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.content.Context

import com.alibaba.wireless.util.AliEnvUtil
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.mtop.SsrAdapter
import com.taobao.tao.remotebusiness.login.RemoteLogin
import mtopsdk.mtop.domain.EnvModeEnum
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopSetting
import mtopsdk.ssrcore.MtopSsrService
import mtopsdk.ssrcore.login.SsrLoginImpl

class InitMtopSSRTask(tag: String) : TaggedTask(tag) {


    override fun run(app: Application?, params: HashMap<String, Any>?) {
        SsrAdapter.init(AppUtil.getApplication() as Context)
        SsrAdapter.registerService(MtopSsrService())
        // Every setting, the instance and the login implementation share the id "SSR"; a different
        // id in any one call would configure a separate instance.
        MtopSetting.setAppKeyIndex("SSR", 0, 1)
        MtopSetting.setAppKey("SSR", AppUtil.getAppKey())
        MtopSetting.setAppVersion("SSR", AppUtil.getVersionName())
        val ttid: String = AppUtil.getTTID()
        // A null app throws here, after SsrAdapter has already been set up from AppUtil's
        // application.
        val mtopInstance: Mtop = Mtop.instance("SSR", app!!, ttid)
        mtopInstance.registerTtid(ttid)
        RemoteLogin.setLoginImpl(
            mtopInstance,
            SsrLoginImpl.getSsrLoginImpl(app, "SSR")
        )
        // 1: 预发环境, 2: 测试环境, 其余为线上环境
        when (AliEnvUtil.getEnv()) {
            AliEnvUtil.ENV_KEY_PRE -> mtopInstance.switchEnvMode(EnvModeEnum.PREPARE)
            AliEnvUtil.ENV_KEY_TEST -> mtopInstance.switchEnvMode(EnvModeEnum.TEST)
            else -> mtopInstance.switchEnvMode(EnvModeEnum.ONLINE)
        }
    }
}
