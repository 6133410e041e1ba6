// Stand-in for the Kuikly render SDK: a native module a page can call by its export name.
package com.tencent.kuikly.core.render.android.export

interface IKuiklyRenderModuleExport {
    /** Runs one method of the module; params is JSON text (or null), callback answers the page. */
    fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any?
}
