/*
 * Starts and tears down the pre-rendering of an H5 SKU page through H5SkuPreRenderManager.
 * startPreRender first releases any pending job and any earlier pre-rendered view for the same
 * URL. It then builds a runnable that gives up unless DetailActivity is the top activity, the
 * context is not finishing and the SKU container is not already open. With the experiment on, the
 * runnable runs at once on the caller's thread. Otherwise it is posted 3 s later and then deferred
 * to an idle frame. The two fields hold the single pending job, so a later start or a release
 * cancels it.
 */
package com.alibaba.wireless.detail_ng.service.impl

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Choreographer

import com.alibaba.wireless.detail_ng.abtest.h5sku.H5SkuOptABConfig
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.widget.odyacht.H5SkuPreRenderManager
import com.alibaba.wireless.detail_ng.widget.odyacht.H5SkuWebView
import com.alibaba.wireless.init.idle.IdleFrameCallback
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.windvane.pha.preRender.PreRenderWebView
import com.taobao.application.common.ApmManager

class H5PreRenderServiceImpl {
    companion object {
        const val TAG = "H5PreRenderService"
    }

    private var mFrameCallback: IdleFrameCallback? = null
    private var mPreRenderRunnable: Runnable? = null

    /**
     * 开启预渲染
     */
    fun startPreRender(ctx: Context, preRenderUrl: String, callback: StartResultCallback?) {
        // preloadResident is "false" when the SKU experiment is enabled and "true" otherwise, and
        // it is passed to triggerRender.
        val workerInfo = mapOf(
            "preloadResident" to if (H5SkuOptABConfig.isEnable()) "false" else "true"
        )
        // 释放
        release(preRenderUrl)
        mPreRenderRunnable = Runnable {
            // The top activity is checked by simple class name only, when the runnable runs rather
            // than when it is scheduled.
            if (ApmManager.getTopActivity()::class.simpleName != "DetailActivity") return@Runnable
            if (ctx is Activity) {
                if (ctx.isFinishing) {
                    return@Runnable
                }
            }

            if (ctx is DetailContextProvider) {
                val provider = ctx
                val detailContext = provider.detailContext
                // No pre-render is started if the SKU container for this detail page has already
                // been opened.
                if (detailContext != null && detailContext.hasH5SkuContainerOpen) {
                    return@Runnable
                }
            }
            Log.d(TAG, "PreRenderManager: Start.")
            DataTrack.getInstance().customEvent(
                "",
                "ODPreRenderStart",
                mutableMapOf<String, String>().apply { this["url"] = preRenderUrl }
            )
            val result: Boolean = H5SkuPreRenderManager.getInstance()
                .triggerRender(preRenderUrl, preRenderUrl, ctx, null, workerInfo)
            // The callback gets triggerRender's result. It is not called at all when any of the
            // early returns above is taken.
            callback?.onResult(result, preRenderUrl)
        }

        if (H5SkuOptABConfig.isEnable()) {
            Log.d(TAG, "PreRenderManager: Hit new sku opt plan")
            mPreRenderRunnable?.run()
        } else {
            // The handler holds a wrapping lambda, not r itself. The identity check makes the
            // delayed post do nothing if release or a newer startPreRender has cleared or replaced
            // mPreRenderRunnable within the 3 s.
            mPreRenderRunnable?.let { r -> Handler_.getInstance().postDelayed({ if (r === mPreRenderRunnable) runInIdle(r) }, 3000) }
        }
    }

    /**
     * Defers the runnable to a Choreographer frame callback built from the current nanoTime. When
     * it fires, the runnable runs directly on the main thread, or is posted through Handler_ from
     * any other thread.
     */
    private fun runInIdle(runnable: Runnable) {
        mFrameCallback = IdleFrameCallback(System.nanoTime()) {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                runnable.run()
            } else {
                Handler_.getInstance().post(runnable)
            }
        }
        Choreographer.getInstance().postFrameCallback(mFrameCallback)
    }

    /**
     * Cancels the pending frame callback and runnable. A null or empty key stops there; otherwise
     * the pre-rendered view for that key is also destroyed.
     */
    fun release(key: String?) {
        if (mFrameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback)
            mFrameCallback = null
        }
        if (mPreRenderRunnable != null) {
            Handler_.getInstance().removeCallbacks(mPreRenderRunnable!!)
            mPreRenderRunnable = null
        }

        if (!TextUtils.isEmpty(key)) {
            val webView: H5SkuWebView? = H5SkuPreRenderManager.getInstance()
                .getPreRender(key, AppUtil.getApplication().applicationContext)
            // Only a PreRenderWebView is destroyed, with templatePreload set first. clearByKey
            // runs whether or not a view was found.
            if (webView is PreRenderWebView) {
                webView.templatePreload = true
                webView.destroy()
            }
            H5SkuPreRenderManager.getInstance().clearByKey(key)

        }
    }

    interface StartResultCallback {
        fun onResult(triggeredSuccess: Boolean, preRenderUrl: String?)
    }
}
