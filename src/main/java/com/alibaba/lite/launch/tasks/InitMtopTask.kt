/*
 * Launcher task that configures and creates the main Mtop instance under the id "INNER", binds it
 * to an account site and picks its environment. From the environment and a stored switch it then
 * decides whether to turn off SPDY and HTTPS certificate validation. All setting calls come before
 * Mtop.instance creates the instance under the same id.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import anetwork.channel.config.NetworkConfigCenter

import com.alibaba.wireless.util.AliEnvUtil
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.HttpsUtils
import com.taobao.android.launcher.biz.task.TaggedTask

import mtopsdk.common.util.RemoteConfig
import mtopsdk.config.MtopConfigOrangeListenerImpl
import mtopsdk.mtop.domain.EnvModeEnum
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopAccountSiteUtils
import mtopsdk.mtop.intf.MtopSetting

class InitMtopTask(tag: String?) : TaggedTask(tag) {

    override fun run(application: Application, hashMap: HashMap<String, Any>) {
        MtopSetting.setAppKeyIndex("INNER", 0, 1)
        MtopSetting.setAppKey("INNER", AppUtil.getAppKey())
        MtopSetting.setAppVersion("INNER", AppUtil.getVersionName())
        MtopSetting.setMtopConfigListener(MtopConfigOrangeListenerImpl())
        RemoteConfig.getInstance().removePreLimitOfLogin = false
        val ttid: String = AppUtil.getTTID()
        val mtopInstance: Mtop = Mtop.instance("INNER", application, ttid)
        mtopInstance.registerTtid(ttid)
        MtopAccountSiteUtils.bindInstanceId("INNER", "taobao")

        // The flag stays true only outside the test environment and only while the stored switch
        // is true; the test branch always forces it to false.
        var enableReplaceHttpsRequest = true
        // 1: 预发环境, 2: 测试环境, 其余为线上环境
        when (AliEnvUtil.getEnv()) {
            AliEnvUtil.ENV_KEY_PRE -> {
                mtopInstance.switchEnvMode(EnvModeEnum.PREPARE)
                enableReplaceHttpsRequest = getMtopSpdySwitcherValueFromSp(application)
            }

            AliEnvUtil.ENV_KEY_TEST -> {
                mtopInstance.switchEnvMode(EnvModeEnum.TEST)
                enableReplaceHttpsRequest = false
            }
            else -> {
                mtopInstance.switchEnvMode(EnvModeEnum.ONLINE)
                // Only the online branch turns Mtop logging on.
                mtopInstance.logSwitch(true)
                enableReplaceHttpsRequest = getMtopSpdySwitcherValueFromSp(application)
            }
        }

        // Worked cases: pre with the switch false turns off validation and SPDY; online with the
        // switch false keeps validation on but still turns SPDY off; test turns both off; a true
        // switch outside test skips both calls.
        if (!enableReplaceHttpsRequest) {
            // Only the pre-release and test environments turn certificate checks off.
            HttpsUtils.enableHttpsValidation(AliEnvUtil.getEnv() == AliEnvUtil.ENV_KEY_ONLINE)
            NetworkConfigCenter.setSpdyEnabled(false)
        }

    }

    /**
     * 读取本地保存的 MTOP_SPDY_SWITCHER 开关，默认开启
     */
    private fun getMtopSpdySwitcherValueFromSp(context: Context): Boolean {
        // Only an explicitly stored false turns the replacement off; a missing file or key leaves
        // it on.
        val sp: SharedPreferences =
            context.getSharedPreferences("init_data_config", Context.MODE_PRIVATE)
        return sp.getBoolean("MTOP_SPDY_SWITCHER", true)
    }

}
