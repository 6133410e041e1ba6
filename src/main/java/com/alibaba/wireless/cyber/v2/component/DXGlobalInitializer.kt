/*
 * Collects global DinamicX event handlers, widgets and expression parsers in sparse arrays keyed
 * by long ids. build() passes these arrays, together with image, config, monitoring, download, JS
 * engine, rich text, auto-size and language implementations, to DinamicXEngine.initialize.
 * Registrations made through the add methods before build() are part of what it passes. build()
 * also reads the DX debug flag in debug builds and starts the ability center. It defers config
 * center setup and template pre-download until launch becomes interactive, and it registers a
 * navigation interceptor.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import android.content.res.Configuration
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.downloader.DXPreDownloader
import com.alibaba.wireless.cyber.v2.common.DEBUG_OPEN
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.dx.AliDXLanguageInterface
import com.alibaba.wireless.cyber.v2.dx.AliDXRichTextImageImpl
import com.alibaba.wireless.cyber.v2.dx.AlibabaDXConfigProxy
import com.alibaba.wireless.cyber.v2.dx.AlibabaDXImageViewImpl
import com.alibaba.wireless.cyber.v2.dx.DXAppMonitorImpl
import com.alibaba.wireless.cyber.v2.dx.DXAutoSizeImpl
import com.alibaba.wireless.cyber.v2.dx.DXHttpLoader
import com.alibaba.wireless.cyber.v2.dx.DXRemoteDebugLog
import com.alibaba.wireless.cyber.v2.dx.event.DXCyberActionEventHandler
import com.alibaba.wireless.cyber.v2.dx.exp.DXDataParser1688ScreenInfo
import com.alibaba.wireless.cyber.v2.dx.exp.DXDataParserIsLanguage
import com.alibaba.wireless.cyber.v2.dx.muise.DXMuiseManager
import com.alibaba.wireless.cyber.v2.preview.CyberInterceptor
import com.alibaba.wireless.init.interactive.InteractiveCallback
import com.alibaba.wireless.init.interactive.LaunchInteractiveManager
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.abilitykit.AlibabaAbilityGlobalCenter
import com.taobao.android.dinamicx.DXGlobalInitConfig
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.parser.IDXDataParser
import com.taobao.android.dinamicx.model.DXLongSparseArray
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode

object DXGlobalInitializer {

    private var globalEventHandlers = DXLongSparseArray<IDXEventHandler>()
    private var globalWidgets = DXLongSparseArray<IDXBuilderWidgetNode>()
    private var globalParser = DXLongSparseArray<IDXDataParser>()

    /**
     * Default parsers and one event handler are put in as soon as the object is first used, so
     * build() always receives them along with any later additions.
     */
    init {
        //默认新增1688ScreenInfo表达式
        globalParser.put(6569133036067615441L, DXDataParser1688ScreenInfo())
        //默认新增intl表达式
        globalParser.put(-63944323374154486L, DXDataParserIsLanguage())
        globalEventHandlers.put(-8065650057544042114L, DXCyberActionEventHandler())
    }

    /**
     * Each add method returns this object through apply, so registrations can be chained before
     * build().
     */
    fun addEventHandler(key: Long, eventHandler: IDXEventHandler) = apply {
        globalEventHandlers.put(key, eventHandler)
    }

    fun addWidget(key: Long, widget: IDXBuilderWidgetNode) = apply {
        globalWidgets.put(key, widget)
    }

    fun addParse(key: Long, parser: IDXDataParser) = apply {
        globalParser.put(key, parser)
    }

    fun build() {
        val builder = DXGlobalInitConfig.Builder()
            .withWebImageInterface(AlibabaDXImageViewImpl())
            .widthDXConfigInterface(AlibabaDXConfigProxy())
            .withAppMonitor(DXAppMonitorImpl())
            .withRemoteDebugLog(DXRemoteDebugLog())
        // Only debug builds read the "isDinamicToolOpen" preference, which defaults to false.
        // DEBUG_OPEN is assigned only in this branch, so release builds leave it untouched.
        if (Global.isDebug()) {
            val isDebug = AppUtil.getApplication()
                .getSharedPreferences("isDinamicToolOpen", Context.MODE_PRIVATE)
                .getBoolean("isDinamicToolOpen", false)
            builder.withDebug(isDebug)
            DEBUG_OPEN = isDebug
        } else {
            builder.withDebug(false)
        }
        // Screen orientation is fixed to portrait here, and the three registries built above are
        // handed over at this point.
        builder.withDxDownloader(DXHttpLoader())
            .withDxEventHandlerMap(globalEventHandlers)
            .withDxDataParserMap(globalParser)
            .withDXJSEngineClass(DXMuiseManager::class.java)
            .withRichTextImageInterface(AliDXRichTextImageImpl())
            .withScreenOrientation(Configuration.ORIENTATION_PORTRAIT)
            .withDxWidgetMap(globalWidgets)
            .withIdxAutoSizeInterface(DXAutoSizeImpl())
            .withLanguageInterface(AliDXLanguageInterface())
        // The engine is initialized with the application context, not an activity context.
        DinamicXEngine.initialize(AppUtil.getApplication(), builder.build())
        AlibabaAbilityGlobalCenter.init()
        // 启动可交互后初始化配置中心
        LaunchInteractiveManager.getInstance().addListenerWhenInteractive(object : InteractiveCallback {
            override fun onLaunchInteractive() {
                CyberConfigCenter.init()
                // the templates that remote config names are fetched ahead of the pages
                DXPreDownloader.download()
            }

            override fun onLaunchCompleted() {

            }

            override fun onLaunchSKIInteractive() {
            }
        })
        // The interceptor is registered under its own key each time build() runs.
        val interceptor = CyberInterceptor()
        Navn.from().registeInterceptor(interceptor.key, interceptor)
    }
}
