/*
 * Logs the downloaded component protocol list at debug level and, unlike the page-level success
 * handler, triggers no re-render.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentProtocol

internal object ExtraFetchTemplatesSucceeded : (List<ComponentProtocol>) -> Unit {
    override fun invoke(componentProtocolList: List<ComponentProtocol>) {
        CyberLog.d("template downloaded succeed size: $componentProtocolList")
    }
}
