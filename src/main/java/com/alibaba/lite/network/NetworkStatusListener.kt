/*
 * Callback contract reporting whether the network is connected after a change.
 */
package com.alibaba.lite.network

interface NetworkStatusListener {
    fun onNetworkStatusChanged(isConnected: Boolean)
}
