/*
 * Sets up the WindVane web container through two static entry points that Java code can call. init
 * registers the two URL interceptors, brings up configuration, monitoring and the file-provider
 * authority, then runs the core initializer. initWVApiPlugins registers the JavaScript bridge
 * plugins by name. The object holds no state of its own, and each call performs its registrations
 * again.
 */
package com.alibaba.lite.windvane

import android.taobao.windvane.extra.config.TBConfigManager
import android.taobao.windvane.extra.jsbridge.TBJsApiManager
import android.taobao.windvane.file.WVFileUtils
import android.taobao.windvane.init.TBWindVaneInitializer
import android.taobao.windvane.jsbridge.WVPluginManager
import android.taobao.windvane.jsbridge.api.WVDevelopTool
import android.taobao.windvane.monitor.WVMonitor

import com.alibaba.lite.windvane.interceptor.MainClientUrlInterceptor
import com.alibaba.lite.windvane.interceptor.OutFlowUrlInterceptor
import com.alibaba.lite.windvane.jsapi.WVNative
import com.alibaba.lite.windvane.jsapi.WVUserTrack
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.windvane.config.AliWVOrangeConfigManager
import com.alibaba.wireless.windvane.intercept.AliUrlInterceptorManager
import com.alibaba.wireless.windvane.lite.config.AliWVLiteConfigManager
import com.alibaba.wireless.windvane.lite.urlinterceptor.AliWVLiteUrlInterceptMgr
import com.taobao.mtop.MtopWVPluginRegister

/**
 * WindVane 初始化辅助类
 * 负责：
 * 1. 注册 URL 拦截器（外流拦截 + 主客拦截）
 * 2. 初始化 WindVane 核心组件
 * 3. 注册自定义 API 插件（WVNative + WindVane 框架插件）
 */
object Lite1688WindVaneInitializer {

    @JvmStatic
    fun init() {
        /* ==================== URL 拦截器注册 ==================== */
        // 1. 注册拦截器（通过 AliUrlInterceptorManager）
        AliUrlInterceptorManager.getInstance().register(OutFlowUrlInterceptor())
        // Each manager gets its own interceptor instances, and both managers receive the out-flow
        // interceptor before the main-client one.
        AliUrlInterceptorManager.getInstance().register(MainClientUrlInterceptor())

        // 2. 注册 WVLite 拦截器（通过 AliWVLiteUrlInterceptMgr）
        AliWVLiteUrlInterceptMgr.getInstance().register(OutFlowUrlInterceptor())
        AliWVLiteUrlInterceptMgr.getInstance().register(MainClientUrlInterceptor())

        /* ==================== WindVane 配置初始化 ==================== */
        // 3. 初始化 WindVane Orange 配置管理器
        AliWVOrangeConfigManager.init()
        
        // 4. 初始化 WVLite 配置
        AliWVLiteConfigManager.initConfig()
        
        // 5. 初始化 WindVane 监控系统
        WVMonitor.init()

        /* ==================== 框架初始化 ==================== */
        // 6. 初始化淘宝 WindVane 配置
        TBConfigManager.getInstance().initConfig()

        // 7. 设置 FileProvider 权限
        WVFileUtils.setAuthority(AppUtil.getPackageName() + ".fileProvider")

        // 8. 初始化 TBWindVane 核心组件
        TBWindVaneInitializer.init()
    }

    @JvmStatic
    fun initWVApiPlugins() {
        TBJsApiManager.initJsApi()
        MtopWVPluginRegister.register()
        // Plugins are registered under the names that pages call them by; the two user-track
        // entries expose a local class and the library's own class under separate names.
        WVPluginManager.registerPlugin("WVDevelopTool", WVDevelopTool::class.java)
        WVPluginManager.registerPlugin("WVTBUserTrack", WVUserTrack::class.java)
        WVPluginManager.registerPlugin("WVTBUserTrackOrigin", com.ut.mini.core.WVUserTrack::class.java)
        WVPluginManager.registerPlugin("WVNative", WVNative::class.java)
    }
}
