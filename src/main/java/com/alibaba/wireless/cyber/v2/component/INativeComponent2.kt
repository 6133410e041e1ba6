package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import com.alibaba.wireless.cyber.v2.context.CyberContext

/**
 * A native component view that also follows its page: created, resumed, paused, and attached to
 * or detached from the list. The page events default to no-ops.
 */
interface INativeComponent2 : INativeComponent {

    fun onCreate(context: Context, cyberContext: CyberContext) {}

    fun onResume(context: Context, cyberContext: CyberContext) {}

    fun onPause(context: Context, cyberContext: CyberContext) {}

    fun onAttach(context: Context, cyberContext: CyberContext) {}

    fun onDetach(context: Context, cyberContext: CyberContext) {}
}
