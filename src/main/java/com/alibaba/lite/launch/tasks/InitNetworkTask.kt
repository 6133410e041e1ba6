/*
 * Launcher task that initializes the network SDK. It builds launch tags, sets the HTTP/3 and
 * thread options before init, then registers preset HTTP/2 sessions and, when enabled, HTTP/3
 * sessions from default whitelists. Next it runs early local DNS lookups and finally adds the
 * dispatch hosts. The two host lists are fixed fields: one feeds the DNS lookups, the other the
 * dispatcher.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.content.Context

import anet.channel.AwcnConfig
import anet.channel.TaobaoNetworkAdapter
import anet.channel.entity.ENV
import anet.channel.strategy.StrategyTemplate
import anet.channel.strategy.dispatch.HttpDispatcher

import anetwork.channel.config.NetworkConfigCenter
import anetwork.channel.http.NetworkSdkSetting

import com.alibaba.wireless.util.AppUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.android.launcher.common.LauncherRuntime
import com.ut.device.UTDevice

class InitNetworkTask(tag: String) : TaggedTask(tag) {

    /**
     * Passed to HttpDispatcher.addHosts as the last network step of run.
     */
    private val mHosts = listOf(
        "cbu01.alicdn.com",
        "gw.alicdn.com",
        "acs.m.taobao.com",
        "bizsec-auth.alicdn.com",
        "astyle.alicdn.com",
        "ossgw.alicdn.com",
        "g.alicdn.com",
        "img.china.alibaba.com",
        "bizcommon.alicdn.com",

        "dorangesource.alicdn.com",
        "img.alicdn.com",
        "1688live.alicdn.com",
        "files.alicdn.com",
        "1688living.alicdn.com",
        "b.alicdn.com",
        "o.alicdn.com"
    )

    /**
     * Resolved by StrategyTemplate's local DNS lookup during run, before the dispatcher hosts are
     * added.
     */
    private val mIpv6HostsAtColdStartStage: List<String> =
        listOf(
            "acs.m.taobao.com",
            "gw.alicdn.com",
            "cbu01.alicdn.com",
            "dorangesource.alicdn.com",
            "guide-acs.m.taobao.com",
            "g.alicdn.com",
            "zconfig.alibabausercontent.com",
            "market.m.taobao.com",
            "zres.alicdn.com",
            "sjarvis.taobao.com",
            "mdn.alipay.com",
            "b.alicdn.com",
            "o.alicdn.com"
        )

    override fun run(app: Application?, params: HashMap<String, Any>?) {
        // A null application skips all network setup, including the preset sessions and both host
        // lists.
        if (app == null) {
            return
        }
        val tags: HashMap<String, Any> = HashMap()
        tags["ttid"] = AppUtil.getTTID()
        tags["deviceid"] = UTDevice.getUtdid(app)
        tags["process"] = LauncherRuntime.sProcessName
        tags["isNextLaunch"] = true

        // The env index is always the online mode, whatever AliEnvUtil reports.
        val envIndex: Int = ENV.ONLINE.getEnvMode()
        tags["envIndex"] = envIndex

        // 先配置再初始化
        AwcnConfig.setHttp3Enable(true)
        AwcnConfig.setWaitThreadCountABEnable(true)

        NetworkSdkSetting.init(app, tags)

        // 配置优化
        NetworkConfigCenter.setBindServiceOptimize(true)

        val appKey = AppUtil.getAppKey()

        // A whitelist that is already set is kept; only a null or empty one is replaced with the
        // built-in JSON before registerPresetSession runs.
        if (AwcnConfig.getPresetHostHttp2WhiteList() == null || AwcnConfig.getPresetHostHttp2WhiteList().isEmpty()) {
            val presetHostHttp2WhiteList =
                """{"acs.m.taobao.com":["acs","false"],"gw.alicdn.com":["cdn","false"],"mindx.1688.com":["cdn","false"],"dorangesource.alicdn.com":["cdn","false"],"ossgw.alicdn.com":["cdn","false"]}"""
            AwcnConfig.setPresetHostHttp2WhiteList(presetHostHttp2WhiteList)
        }
        TaobaoNetworkAdapter.registerPresetSession(app, appKey)

        // HTTP/3 preset sessions are registered only when AwcnConfig enables them, and their
        // whitelist follows the same keep-or-fill rule.
        if (AwcnConfig.isHttp3PreHostEnable()) {
            if (AwcnConfig.getPresetHostHttp3WhiteList() == null || AwcnConfig.getPresetHostHttp3WhiteList().isEmpty()) {
                AwcnConfig.setPresetHostHttp3WhiteList("""{"pages-fast.1688.com":["cdn","false","2"]}""".trimIndent())
            }
            TaobaoNetworkAdapter.registerPresetHttp3Session(app, appKey)
        }

        // A null app key throws here, after it has already been passed to the session
        // registrations above.
        enhanceIpv6(appKey!!)

        HttpDispatcher.getInstance().addHosts(mHosts)

        app.getSystemService(Context.CONNECTIVITY_SERVICE)
    }

    private fun enhanceIpv6(appKey: String) {
        StrategyTemplate.getInstance().localDnsLookupByHost(mIpv6HostsAtColdStartStage)
    }

}
