// Stand-in for the Kuikly render SDK: a self-contained view that shows one page, for hosts that are not render activities.
package com.tencent.kuikly.core.render.android.expand

import android.content.Context
import android.util.Size
import android.widget.FrameLayout
import com.tencent.kuikly.core.render.android.KuiklyRenderView

class KuiklyBaseView(context: Context, delegate: KuiklyRenderViewBaseDelegatorDelegate) : FrameLayout(context) {

    private val delegator = KuiklyRenderViewBaseDelegator(delegate)

    val renderView: KuiklyRenderView?
        get() = delegator.renderView

    fun onAttach(contextCode: String, pageName: String, pageData: Map<String, Any>, size: Size? = null, assetsPath: String? = null) {
        delegator.onAttach(this, contextCode, pageName, pageData, size)
    }

    fun onResume() = delegator.onResume()

    fun onPause() = delegator.onPause()

    fun onDetach() = delegator.onDetach()
}
