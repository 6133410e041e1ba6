// Stand-in for the Kuikly render SDK: where a host registers the native modules its pages may call.
package com.tencent.kuikly.core.render.android

import com.tencent.kuikly.core.render.android.export.IKuiklyRenderModuleExport

interface IKuiklyRenderExport {
    /** Registers a module under the name pages look it up by; the creator makes it on first use. */
    fun moduleExport(moduleName: String, creator: () -> IKuiklyRenderModuleExport)
}
