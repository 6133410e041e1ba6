// Stand-in for the Kuikly render SDK: what a host implements to export its modules and views to pages.
package com.tencent.kuikly.core.render.android.expand

import com.tencent.kuikly.core.render.android.IKuiklyRenderExport

interface KuiklyRenderViewBaseDelegatorDelegate {
    fun registerExternalModule(kuiklyRenderExport: IKuiklyRenderExport) {
    }

    fun registerExternalRenderView(kuiklyRenderExport: IKuiklyRenderExport) {
    }
}
