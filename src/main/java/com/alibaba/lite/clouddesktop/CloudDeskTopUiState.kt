package com.alibaba.lite.clouddesktop

import com.alibaba.fastjson2.JSONObject

/**
 * Every field has a default, so the no-argument form starts at START with everything else null.
 */
data class CloudDeskTopUiState(
    var runStatus: DesktopRunStatus = DesktopRunStatus.START,
    var desktopInfo: CloudDesktopConnectInfo? = null,
    var updateInfo: JSONObject? = null,
    var loginPlatform: String? = null,
    var dialogInfo: String? = null,
    var dialogEvent: String? = null,
    var qrCodeUrl: String? = null,
    var extra: DialogExtra? = null
)
