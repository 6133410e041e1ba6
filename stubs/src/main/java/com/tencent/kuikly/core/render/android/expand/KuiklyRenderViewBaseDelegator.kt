// Stand-in for the Kuikly render SDK: puts a render view for a page into a host container and passes the host's lifecycle on.
package com.tencent.kuikly.core.render.android.expand

import android.util.Size
import android.view.ViewGroup
import com.tencent.kuikly.core.render.android.KuiklyRenderView

class KuiklyRenderViewBaseDelegator(private val delegate: KuiklyRenderViewBaseDelegatorDelegate) {

    /** The view showing the page, between onAttach and onDetach. */
    var renderView: KuiklyRenderView? = null
        private set

    fun onAttach(
        container: ViewGroup,
        contextCode: String,
        pageName: String,
        pageData: Map<String, Any>,
        size: Size? = null
    ) {
        onDetach()
        val view = KuiklyRenderView(container.context)
        delegate.registerExternalModule(view)
        delegate.registerExternalRenderView(view)
        view.load(contextCode, pageName, pageData)
        container.addView(view, ViewGroup.LayoutParams(
            size?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            size?.height ?: ViewGroup.LayoutParams.MATCH_PARENT))
        renderView = view
    }

    fun onResume() {
        renderView?.resume()
    }

    fun onPause() {
        renderView?.pause()
    }

    fun onDetach() {
        val view = renderView ?: return
        view.destroy()
        (view.parent as? ViewGroup)?.removeView(view)
        renderView = null
    }
}
