/*
 * Launcher task that registers Dinamic event handlers, a widget and a data parser with
 * DXGlobalInitializer, initializes both Cybertron configurations, and then applies a gray flag
 * read from shared preferences to Global. All registrations are chained on one builder that ends
 * with build(), so any new add call belongs before build.
 */
package com.alibaba.lite.launch.tasks

import com.alibaba.wireless.cybertron.CybertronConfig
import com.alibaba.wireless.cybertron.CyberTV2Config
import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.alibaba.lite.launch.dx.DXDataParserAppVersionGreaterEqual
import com.alibaba.lite.launch.dx.DXOpen_urlEventHandler
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.component.DXGlobalInitializer
import com.alibaba.wireless.cyber.v2.dx.handler.DXClickTrackEventHandler
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.yuanbao.event.DXAiCopyTextEventHandler
import com.alibaba.wireless.yuanbao.view.markdown.DXMarkdownWidgetNode
import com.taobao.android.launcher.biz.task.TaggedTask

class InitCyberTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        // Each numeric key is the slot its handler, widget or parser is registered under; changing
        // a key moves that registration to another slot.
        DXGlobalInitializer.addEventHandler(5291123183607710316L, DXOpen_urlEventHandler())
            .addEventHandler(-5446914880765466107L, DXClickTrackEventHandler())
            .addWidget(-4738336568362183093L, DXMarkdownWidgetNode.Builder())
            .addEventHandler(-6139865201162114540L, DXAiCopyTextEventHandler())
            .addParse(857469757958849759L, DXDataParserAppVersionGreaterEqual())
            .build()
        CybertronConfig.init(app)
        // the Dinamic (v2) views and event handlers that cybertron's v2 templates name
        CyberTV2Config.init()

        // Reads through the application AppUtil returns rather than the app argument; a missing
        // "isGray" key yields false.
        val mPreferences: SharedPreferences =
            AppUtil.getApplication().getSharedPreferences("isDinamicToolOpen", Context.MODE_PRIVATE)
        Global.setGray(mPreferences.getBoolean("isGray", false))

    }
}
