/*
 * Declares how a URL is pre-rendered, with an optional result callback, and released by key.
 */
package com.alibaba.wireless.detail_dx.prerender

interface H5PreRenderService {
    fun startPreRender(preRenderUrl: String, callback: StartResultCallback?)
    fun release(key: String?)


    interface StartResultCallback {
        fun onResult(triggeredSuccess: Boolean, preRenderUrl: String)
    }
}
