/*
 * Carries a component into DinamicX callbacks and holds the Android and Cyber contexts only
 * through weak references, so their getters return null once those contexts are collected.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.taobao.android.dinamicx.DXUserContext
import java.lang.ref.WeakReference

class CyberDXUserContext(
    private val contextRef: WeakReference<Context>,
    private val cyberContextRef: WeakReference<CyberContext>,
    val component: Component
) : DXUserContext() {
    val context: Context?
        get() = contextRef.get()
    val cyberContext: CyberContext?
        get() = cyberContextRef.get()
}
