// Stand-in for the Kuikly render SDK (com.tencent.kuikly-open core-render-android): the callback type modules answer pages through.
package com.tencent.kuikly.core.render.android.export

/** What a native module hands its result to (a map, a string, or null). */
typealias KuiklyRenderCallback = (result: Any?) -> Unit
