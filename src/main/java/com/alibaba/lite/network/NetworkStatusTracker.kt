/*
 * Tells web pages when the network comes back: one shared listener posts a recovery event to JS
 * whenever the status is Wi-Fi or mobile. Call startListen with a context to begin monitoring,
 * then addListener to register; removeListener unregisters that same instance.
 */
package com.alibaba.lite.network

import android.content.Context
import android.taobao.windvane.standardmodal.WVStandardEventCenter

import anet.channel.status.NetworkStatusHelper

/**
 * 告知 js 网络变化
 */
object NetworkStatusTracker {

    private val listener = object : NetworkStatusHelper.INetworkStatusChangeListener {
        override fun onNetworkStatusChanged(networkStatus: NetworkStatusHelper.NetworkStatus?) {
            // A null status or any other status posts nothing.
            if (networkStatus?.isWifi == true || networkStatus?.isMobile == true) {
                WVStandardEventCenter.postNotificationToJS("kNetworkDidRecover", "")
            }
        }
    }

    fun startListen(context: Context) {
        NetworkStatusHelper.startListener(context)
    }

    fun addListener() {
        NetworkStatusHelper.addStatusChangeListener(listener)
    }

    fun removeListener() {
        NetworkStatusHelper.removeStatusChangeListener(listener)
    }

}
