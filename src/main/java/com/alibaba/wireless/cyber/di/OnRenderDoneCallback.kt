package com.alibaba.wireless.cyber.di

import com.alibaba.wireless.cyber.view.CyberContainerLayout

/**
 * Receives the page's container view once the render task has built it.
 */
interface OnRenderDoneCallback {

    fun onRenderDone(cyberContainerLayout: CyberContainerLayout)
}
