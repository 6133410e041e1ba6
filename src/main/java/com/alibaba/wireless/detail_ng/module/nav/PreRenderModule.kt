/*
 * Starts asynchronous pre-creation of detail views during navigation, passing null to the
 * pre-render manager.
 */
package com.alibaba.wireless.detail_ng.module.nav

import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule

class PreRenderModule(context: DetailContext): EmptyModule(context) {
    override fun runInNav() {
        detailContext.preRenderManager.asyncPreCreateViews(null)
    }
}
