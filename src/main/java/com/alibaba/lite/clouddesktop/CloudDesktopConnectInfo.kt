/*
 * Holds a desktop id, a connection ticket and a connect time, all non-null strings.
 */
package com.alibaba.lite.clouddesktop

data class CloudDesktopConnectInfo(
    var desktopId: String,
    var connectionTicket: String,
    var connectTime: String,
)
