/*
 * Wraps a Weex2 recycle component that follows its host's lifecycle and reports render outcomes to
 * ComponentMonitor. On creation it installs a plain white splash view, receives its own render
 * callbacks and, when the context is a LifecycleOwner, observes that lifecycle. Resume and pause
 * events go straight to the superclass. Destroy clears the instance manager entry keyed by the
 * context's hash, stops observing and destroys the component. template and component only add the
 * URL and data to tracking payloads.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.roc.monitor.ComponentMonitor
import com.alibaba.wireless.roc.util.Weex2InstanceManagerUtil
import com.alibaba.wireless.weex2.container.component.Weex2RecycleComponent
import com.taobao.android.weex_framework.IMUSRenderListener
import com.taobao.android.weex_framework.MUSDKInstance
import com.taobao.android.weex_framework.MUSInstance
import com.taobao.android.weex_framework.ui.ISplashView

class Weex2Component(val context: Context, config: Map<String, String>) : Weex2RecycleComponent(context, config),
    IMUSRenderListener, LifecycleObserver {

    /**
     * WeexRenderer sets this right after construction and sets component in updateData, so early
     * callbacks may log null for either.
     */
    var template: Template? = null
    var component: Component? = null

    init {
        // The splash is a full-size white FrameLayout, and the transition runs its callback at
        // once with no animation.
        setSplashView(object : ISplashView {
            override fun createSplashView(context: Context, savedInstanceState: Bundle?): View {
                return FrameLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setBackgroundColor(Color.WHITE)
                }
            }

            override fun transitionToFlutter(onTransitionComplete: Runnable) {
                onTransitionComplete.run()
            }
        })
        // Render results come back to this object's callbacks below.
        setRenderListener(this)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    /**
     * Resume and pause are forwarded only when the context is a LifecycleOwner, since the observer
     * is added just in that case.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
    }

    /**
     * The key is the context hash string that WeexRenderer stores with saveHashCode, so all Weex2
     * components built on the same context clear the same entry.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Weex2InstanceManagerUtil.getInstance().clear(context.hashCode().toString())
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        destroy()
    }

    override fun onPrepareSuccess(instance: MUSInstance?) {

    }

    /**
     * A successful render is tracked with the template URL and current data.
     */
    override fun onRenderSuccess(instance: MUSInstance?) {

        val trackArgs = JSONObject().apply {
            put("url", template?.templateUrl)
            put("data", component?.data)
        }
        ComponentMonitor.trackComponentRender("weex2", true, trackArgs, "")
    }

    override fun onRefreshSuccess(instance: MUSInstance?) {

    }

    /**
     * The failure payload is empty, so type, errorMsg and isFatal are not included in the tracked
     * event.
     */
    override fun onRenderFailed(instance: MUSInstance?, type: Int, errorMsg: String?, isFatal: Boolean) {
        ComponentMonitor.trackComponentRender("weex2", false, JSONObject(), "Weex2 onRenderFailed callBack")
    }

    override fun onRefreshFailed(instance: MUSInstance?, type: Int, errorMsg: String?, isFatal: Boolean) {

    }

    override fun onJSException(instance: MUSInstance?, type: Int, errorMsg: String?) {
        val trackArgs = JSONObject().apply {
            put("url", template?.templateUrl)
            put("data", component?.data)
            put("JSException", errorMsg)
        }
        // errorMsg is appended to the message with no separator, and a null errorMsg appears as
        // the text "null".
        ComponentMonitor.trackComponentRender("weex2", false, trackArgs, "Weex2 onJSException callBack$errorMsg")
    }

    override fun onForeground(instance: MUSInstance?) {

    }

    override fun onFatalException(instance: MUSInstance?, type: Int, errorMsg: String?) {
        val trackArgs = JSONObject().apply {
            put("url", template?.templateUrl)
            put("data", component?.data)
            put("FatalException", errorMsg)
        }
        ComponentMonitor.trackComponentRender("weex2", false, trackArgs, "Weex2 onFatalException callBack$errorMsg")
    }

    /**
     * The destroy callback is only logged, with an empty payload.
     */
    override fun onDestroyed(instance: MUSDKInstance?) {
        ComponentMonitor.log("weex2", true, JSONObject(), "onDestroyed")
    }

}
