/*
 * Holds a shop's display details, channel and app labels, expiry flag and landing URL.
 */
package com.next.next1688biz.widget

data class ShopInfo(
    val shopAvatar: String,
    val shopName: String,
    val shopCode: String,
    val channel: String,
    val appName: String,
    val appIcon: String,
    val channelDesc: String,
    val channelIcon: String,
    val shopExpired: Boolean,
    val landingUrl: String,
)
