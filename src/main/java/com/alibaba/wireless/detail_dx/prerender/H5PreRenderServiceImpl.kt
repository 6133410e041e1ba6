/*
 * Schedules an H5 pre-render of a URL and tears it down again. startPreRender checks a
 * per-host-path switch, releases any earlier work for that URL, builds the render job, and posts
 * it with a 3000 ms delay. When the delay ends, the job is handed to an IdleFrameCallback
 * registered with Choreographer. The two fields hold the pending frame callback and job, so
 * release can cancel them before destroying the cached pre-render for a key.
 */
package com.alibaba.wireless.detail_dx.prerender

import android.os.Looper
import android.text.TextUtils
import android.view.Choreographer
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.detail.Config
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.init.idle.IdleFrameCallback
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.windvane.pha.preRender.PreRenderManager
import com.alibaba.wireless.windvane.pha.preRender.PreRenderWebView
import com.taobao.application.common.ApmManager

class H5PreRenderServiceImpl : H5PreRenderService {
    companion object {
        const val TAG = "H5PreRenderService"
    }

    /**
     * Frame callback registered by runInIdle; release unregisters it.
     */
    private var mFrameCallback: IdleFrameCallback? = null
    /**
     * Job built by the latest startPreRender call. The delayed lambda reads this field when it
     * fires, so a null here makes that lambda do nothing.
     */
    private var mPreRenderRunnable: Runnable? = null

    override fun startPreRender(preRenderUrl: String, callback: H5PreRenderService.StartResultCallback?) {
        val hostPath = ODUrlUtils.getHostPath(preRenderUrl)
        // The switch is keyed on scheme, host and path only, so the same page with different query
        // strings shares one decision.
        if (!Config.isPreRenderEnabled(hostPath)) return
        val props = mapOf("preloadResident" to "true")
        // Clears pending scheduling state and any cached pre-render under this same URL before a
        // new one is set up.
        release(preRenderUrl)
        val context = AppUtil.getApplication().applicationContext
        mPreRenderRunnable = Runnable {
            val topActivity = ApmManager.getTopActivity().javaClass.kotlin.simpleName
            // Runs only when the top activity's simple class name matches one of the two screens.
            // Otherwise it returns before tracking, rendering or calling the callback, so the
            // callback may never be invoked.
            if (topActivity != "OfferDetailFlowActivity" && topActivity != "MenuODActivity") return@Runnable
            Log.d(TAG, "PreRenderManager: Start.")
            DataTrack.getInstance().customEvent(
                "",
                "ODPreRenderStart",
                mutableMapOf("url" to preRenderUrl)
            )
            // The URL is passed as both of the first two arguments, and the returned Boolean goes
            // straight to the callback.
            val result = PreRenderManager.getInstance().triggerRender(preRenderUrl, preRenderUrl, context, null, props)
            callback?.onResult(result, preRenderUrl)
        }
        // The 3000 ms delay only decides when the idle-frame wait begins, not when rendering runs.
        Handler_.getInstance().postDelayed({
            mPreRenderRunnable?.let { runInIdle(it) }
        }, 3000)
    }

    private fun runInIdle(runnable: Runnable) {
        mFrameCallback = IdleFrameCallback(System.nanoTime()) {
            // Runs the job directly on the main thread; from any other thread it is posted through
            // Handler_ instead.
            if (Thread.currentThread() === Looper.getMainLooper().thread) {
                runnable.run()
            } else {
                Handler_.getInstance().post(runnable)
            }
        }
        Choreographer.getInstance().postFrameCallback(mFrameCallback)
    }

    /**
     * A null or empty key only cancels scheduling state and leaves the cache untouched.
     */
    override fun release(key: String?) {
        if (mFrameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback)
            mFrameCallback = null
        }
        if (mPreRenderRunnable != null) {
            Handler_.getInstance().removeCallbacks(mPreRenderRunnable!!)
            mPreRenderRunnable = null
        }
        if (!TextUtils.isEmpty(key)) {
            val preRender = PreRenderManager.getInstance()
                .getPreRender(key, AppUtil.getApplication().applicationContext)

            if (preRender is PreRenderWebView) {
                // Only a PreRenderWebView gets setTemplatePreload(true) and destroy. clearByKey
                // runs for every non-empty key whatever the cached type.
                preRender.setTemplatePreload(true)
                preRender.destroy()
            }
            PreRenderManager.getInstance().clearByKey(key)
        }
    }
}
