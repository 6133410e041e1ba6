/*
 * Builds a page from a protocol. onCreate makes a CyberContext from the biz and subBiz arguments,
 * and onViewCreated asks loadProtocol for a protocol. The callback stores it, refreshes the spm
 * and renders the root view through CyberRenderThreadPool. A successful render is attached to the
 * cyber_container_layout FrameLayout on the main thread by onRootViewCreated, and the outcome goes
 * to the context's load lifecycle. The base loadProtocol only signals that loading started, so a
 * subclass must fetch the protocol and call back. updateRootView swaps in a new protocol and lets
 * the container renderer update on the main thread.
 */
package com.alibaba.wireless.cyber.v2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.view.DebugProtocolView

open class CyberFragment : BaseTrackFragment() {

    /**
     * Stays null without arguments, and then every safe call below does nothing.
     */
    var cyberContext: CyberContext? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing or null keys fall back to "default".
            val biz = it.getString("biz", "default")
            val subBiz = it.getString("subBiz", "default")
            cyberContext = CyberContext(biz, subBiz)
            cyberContext?.fragment = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutResource(), container, false)
    }

    open fun getLayoutResource(): Int {
        return R.layout.layout_cyber_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadProtocol {
            CyberRenderThreadPool.runNow {
                cyberContext?.protocol = it
                // This must follow storing the protocol, because getPageSpm reads spmb from its
                // global data.
                updateSpm()
                renderRootView()
            }
        }
    }

    open fun loadProtocol(onLoadSuccess: (Protocol) -> Unit) {
        cyberContext?.lifecycle?.loadLifecycle?.onLoadProtocolStarted()
    }

    open fun renderRootView() {
        // A detached fragment returns here without reporting any render state.
        val context = context ?: return
        val result = cyberContext?.containerRenderer?.render(context = context)

        // Any other case falls through to report result?.state, which is SUCCESS when only the
        // container check failed and null when there is no renderer.
        if (result?.state == ViewResultState.SUCCESS) {
            val container = view?.findViewById<View>(R.id.cyber_container_layout)
            if (container is FrameLayout) {
                cyberContext?.cyberRoot = result.view
                val root = result.view
                CyberRenderThreadPool.runInMainThread {
                    // The context holds the root weakly: this task holds it until it is added.
                    cyberContext?.cyberRoot = root
                    onRootViewCreated()
                }
                // This is reported as soon as the attach is posted, so it can come before
                // onRenderRootView.
                cyberContext?.lifecycle?.loadLifecycle?.onRenderProtocol(ViewResultState.SUCCESS)
                return
            }
        }
        cyberContext?.lifecycle?.loadLifecycle?.onRenderProtocol(result?.state)
    }

    open fun onRootViewCreated() {
        val view = view
        // The cast assumes the view still exists and holds a FrameLayout container, as
        // renderRootView checked before posting.
        val container = view?.findViewById<View>(R.id.cyber_container_layout) as FrameLayout
        container.addView(cyberContext?.cyberRoot)
        cyberContext?.lifecycle?.loadLifecycle?.onRenderRootView()
        // In debug mode a DebugProtocolView is stacked on top of the root in the same container.
        if (isDebugOpen()) {
            val debugView = DebugProtocolView(view!!.context, cyberContext)
            container.addView(debugView)
        }
    }

    open fun updateRootView(newProtocol: Protocol) {
        CyberRenderThreadPool.runInMainThread {
            // If the fragment has no context when the task runs, the update is dropped and the
            // protocol is left unchanged.
            val context = context ?: return@runInMainThread
            cyberContext?.protocol = newProtocol
            cyberContext?.containerRenderer?.update(context = context)
        }
    }

    override fun getPageSpm(): String {
        val protocol = cyberContext?.protocol
        val global = protocol?.global
        // Empty until a protocol with spmb in its global data has been stored.
        return global?.getString("spmb") ?: ""
    }

}
