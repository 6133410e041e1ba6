/*
 * The preview engine calls this once it is initialized, and the router is passed on to
 * DXPreviewRegistry.build.
 */
package com.alibaba.wireless.cyber.v2.preview

import com.taobao.android.dinamicx.DinamicXEngineRouter
import com.taobao.android.preview.DXTemplatePreviewActivity

class DXPreviewInterfaceImpl: DXTemplatePreviewActivity.DXPreviewInterface {
    override fun previewEngineDidInitialized(engineRouter: DinamicXEngineRouter?) {
        DXPreviewRegistry.build(engineRouter)
    }
}
