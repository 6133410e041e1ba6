/*
 * Process-wide holder for two strings, set through the update methods and read through the
 * getters. Both start empty, and clearAll resets both to empty.
 */
package com.alibaba.lite.common

/**
 * 保存登录类型与渠道类型
 */
object RPAUtHelper {

    private var loginType: String = ""
    private var channelType: String = ""

    fun updateLoginType(loginType: String) {
        RPAUtHelper.loginType = loginType
    }

    fun getLoginType(): String {
        return this.loginType
    }

    fun updateChannelType(channelType: String) {
        RPAUtHelper.channelType = channelType
    }

    fun getChannelType(): String {
        return this.channelType
    }

    fun clearAll() {
        loginType = ""
        channelType = ""
    }
}
