// Stand-in for the Kuikly render SDK: base of the app's native modules; the render view gives it its host context.
package com.tencent.kuikly.core.render.android.export

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * A module gets the context of the render view that created it. Pages call it with JSON text
 * params: the Any? form hands text (or null) on to the String? form, other values as their
 * toString(). A module overrides whichever form it handles; unhandled methods answer null.
 */
open class KuiklyRenderBaseModule : IKuiklyRenderModuleExport {

    /** The host's context, set by the render view before the first call. */
    var context: Context? = null

    /** The host activity, when the context is (or wraps) one. */
    val activity: Activity?
        get() {
            var c = context
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }

    open fun call(method: String, params: String?, callback: KuiklyRenderCallback?): Any? = null

    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        return call(method, params?.toString(), callback)
    }

    /** Called when the render view goes away. */
    open fun onDestroy() {
    }
}
