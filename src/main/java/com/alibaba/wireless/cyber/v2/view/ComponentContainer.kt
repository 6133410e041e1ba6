/*
 * Wraps an optional content view in a full-width FrameLayout and passes each native component
 * lifecycle call on to that content when it implements the matching interface. When debug mode is
 * on, update also overlays a DebugComponentView describing the component. That debug view is given
 * the CyberContext on create, resume, attach and update, and has it cleared on pause, detach and
 * destroy.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.component.INativeComponent2
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component

class ComponentContainer(context: Context, val content: View? = null) : FrameLayout(context), INativeComponent2 {

    /**
     * Created only the first time update runs with debug mode on.
     */
    private var debugView: DebugComponentView? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        content?.let { addView(it) }
    }

    /**
     * Adds the debug view once; later calls reuse it by replacing its tag with the new component,
     * and it is hidden rather than removed when debug mode is off.
     */
    fun update(component: Component) {
        if (isDebugOpen()) {
            if (debugView == null) {
                debugView = DebugComponentView(context, component)
                addView(debugView)
            } else {
                debugView?.tag = component
            }
            debugView?.visibility = View.VISIBLE
        } else {
            debugView?.visibility = View.GONE
        }
    }

    /**
     * Create, resume, pause, attach and detach reach the content only if it implements
     * INativeComponent2.
     */
    override fun onCreate(context: Context, cyberContext: CyberContext) {
        if (content is INativeComponent2) {
            content.onCreate(context, cyberContext)
        }
        debugView?.cyberContext = cyberContext
    }

    override fun onResume(context: Context, cyberContext: CyberContext) {
        if (content is INativeComponent2) {
            content.onResume(context, cyberContext)
        }
        debugView?.cyberContext = cyberContext
    }

    override fun onPause(context: Context, cyberContext: CyberContext) {
        if (content is INativeComponent2) {
            content.onPause(context, cyberContext)
        }
        debugView?.cyberContext = null
    }

    override fun onAttach(context: Context, cyberContext: CyberContext) {
        if (content is INativeComponent2) {
            content.onAttach(context, cyberContext)
        }
        debugView?.cyberContext = cyberContext
    }

    override fun onDetach(context: Context, cyberContext: CyberContext) {
        if (content is INativeComponent2) {
            content.onDetach(context, cyberContext)
        }
        debugView?.cyberContext = null
    }

    /**
     * onUpdate and onDestroy check the broader INativeComponent, so content that implements only
     * INativeComponent still receives them.
     */
    override fun onUpdate(context: Context, cyberContext: CyberContext, component: Component) {
        if (content is INativeComponent) {
            content.onUpdate(context, cyberContext, component)
        }
        debugView?.cyberContext = cyberContext
    }

    override fun onDestroy(context: Context, cyberContext: CyberContext) {
        if (content is INativeComponent) {
            content.onDestroy(context, cyberContext)
        }
        debugView?.cyberContext = null
    }

}
