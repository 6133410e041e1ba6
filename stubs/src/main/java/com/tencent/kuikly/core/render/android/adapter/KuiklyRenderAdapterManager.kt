// Stand-in for the Kuikly render SDK: the process-wide adapters hosts set.
package com.tencent.kuikly.core.render.android.adapter

object KuiklyRenderAdapterManager {
    var krImageAdapter: IKRImageAdapter? = null
}
