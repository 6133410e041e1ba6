package com.alibaba.lite.clouddesktop

import com.alibaba.fastjson2.JSONObject

/**
 * One cloud-desktop message pushed over ACCS: the action name (DESKTOP_CREATE_SUCCESS, DO_LOGIN,
 * SHOW_TOAST, STATUS_SYNC, ...) and the action's parameters (taskId, desktopId, ticket, ...).
 * Mutable with defaults so the JSON mapper can build it from a message text.
 */
data class AccsDataModel(
    var action: String? = null,
    var params: JSONObject? = null
)
