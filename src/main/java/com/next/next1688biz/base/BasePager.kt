/*
 * Base for the app's pages: it registers the native bridge modules that pages look up by name, and
 * keeps a per-page night-mode flag. The flag is read from the page's launch parameters the first
 * time isNightMode runs, which created() forces. It is replaced whenever the host reports a theme
 * change.
 */
package com.next.next1688biz.base

import com.next.next1688biz.module.AccsBridgeModule
import com.next.next1688biz.module.AlbumBridgeModule
import com.next.next1688biz.module.AliMemberBridgeModule
import com.next.next1688biz.module.MtopBridgeModule
import com.next.next1688biz.module.NavBridgeModule
import com.next.next1688biz.module.SLSBridgeModule
import com.next.next1688biz.module.SystemBridgeModule
import com.next.next1688biz.module.UTBridgeModule
import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable

abstract class BasePager : Pager() {

    companion object {
        const val IS_NIGHT_MODE_KEY = "isNightMode"
    }

    /**
     * 内容页面是否黑暗模式
     */
    private var nightModel: Boolean? by observable(null)

    /**
     * The keys here are the names ModuleHelper passes to acquireModule. NavBridgeModule is keyed
     * by a literal string, so that string must stay equal to the one in ModuleHelper.
     */
    override fun createExternalModules(): Map<String, Module> {
        val modules = hashMapOf<String, Module>()
        modules["NavBridgeModule"] = NavBridgeModule()
        modules[AliMemberBridgeModule.MODULE_NAME] = AliMemberBridgeModule()
        modules[SystemBridgeModule.MODULE_NAME] = SystemBridgeModule()
        modules[UTBridgeModule.MODULE_NAME] = UTBridgeModule()
        modules[MtopBridgeModule.MODULE_NAME] = MtopBridgeModule()
        modules[SLSBridgeModule.MODULE_NAME] = SLSBridgeModule()
        modules[AccsBridgeModule.MODULE_NAME] = AccsBridgeModule()
        modules[AlbumBridgeModule.MODULE_NAME] = AlbumBridgeModule()
        return modules
    }

    override fun debugUIInspector(): Boolean {
        return false
    }

    override fun created() {
        super.created()
        // Fills the cached flag from the launch parameters as soon as the page exists.
        isNightMode()
    }

    override fun themeDidChanged(data: JSONObject) {
        super.themeDidChanged(data)
        // Overwrites the cached flag, so from now on isNightMode returns the theme's value instead
        // of the launch parameter.
        nightModel = data.optBoolean(IS_NIGHT_MODE_KEY)
    }

    /**
     * 内容页面是否黑暗模式 Pager内部可以继承修改
     * @return true-黑暗模式
     */
    override fun isNightMode(): Boolean {
        // A null flag means it has not been read yet; once it is set, the launch parameters are
        // not read again.
        if (nightModel == null) {
            nightModel = pageData.params.optBoolean(IS_NIGHT_MODE_KEY)
        }
        return nightModel!!
    }


}
