/*
 * One parsed channel entry with its selection options; channelSource or type equal to
 * CHANNEL_TYPE_ALL marks the catch-all channel.
 */
package com.alibaba.lite.next.view.tab

data class ChannelItem(
    val showWord: String,
    val iconUrl: String,
    val channelSource: String,  // 用于home_channel_source参数
    val type: String,          // 用于type参数
    val children: List<SelectionItem>
) {
    companion object {
        const val CHANNEL_TYPE_ALL: String = "all"
    }
}
