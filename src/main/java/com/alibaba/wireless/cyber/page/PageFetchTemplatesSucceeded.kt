/*
 * Logs the downloaded component protocols, then posts a call to the renderer's
 * reRenderComponentModels on the Handler_ instance, so the re-render runs later instead of inside
 * the download callback.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.util.Handler_

internal class PageFetchTemplatesSucceeded(private val renderer: PageRenderer) :
    (List<ComponentProtocol>) -> Unit {
    override fun invoke(componentProtocolList: List<ComponentProtocol>) {
        CyberLog.d("template downloaded succeed size: $componentProtocolList")
        Handler_.getInstance().post {
            renderer.reRenderComponentModels(componentProtocolList)
        }
    }
}
