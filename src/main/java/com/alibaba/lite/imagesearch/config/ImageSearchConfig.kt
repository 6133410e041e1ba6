/*
 * Registers ImageSearchBridge with WindVane under the name PhotoSearchEvent, so web pages can call
 * it by that name once init has run.
 */
package com.alibaba.lite.imagesearch.config

import android.taobao.windvane.jsbridge.WVPluginManager

import com.alibaba.lite.imagesearch.bridge.ImageSearchBridge

/**
 * 图搜插件配置
 */
object ImageSearchConfig {

    fun init() {
        registerBridge()
    }

    private fun registerBridge() {
        WVPluginManager.registerPlugin("PhotoSearchEvent", ImageSearchBridge::class.java)
    }

}
