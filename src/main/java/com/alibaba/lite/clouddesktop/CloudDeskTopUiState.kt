/*
 * Holds mutable state: a run status starting at START, optional connection info, update JSON,
 * platform, dialog fields and a QR code URL.
 */
package com.alibaba.lite.clouddesktop

import com.alibaba.fastjson2.JSONObject

data class CloudDeskTopUiState(
    var status: DesktopRunStatus = DesktopRunStatus.START,
    var connectInfo: CloudDesktopConnectInfo? = null,
    var updateInfo: JSONObject? = null,
    var platform: String? = null,
    var dialogInfo: String? = null,
    var dialogEvent: String? = null,
    var qrCodeUrl: String? = null,
    var extra: DialogExtra? = null
) {
    /**
     * These getters read the var fields on each call, so later reassignments show through them.
     */
    val runStatus: DesktopRunStatus get() = status
    val desktopInfo: CloudDesktopConnectInfo? get() = connectInfo
    val loginPlatform: String? get() = platform
}
