/*
 * Groups upload request fields; each field, the params map included, defaults to null.
 */
package com.alibaba.lite.next.respository.param

data class CloudDesktopUploadParams(
    var action: String? = null,
    var userId: String? = null,
    var utdid: String? = null,
    var timestamp: String? = null,
    var params: Map<String, String>? = null,
)
