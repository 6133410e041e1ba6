/*
 * A context wrapper whose base context can be swapped after views have been created with it.
 */
package com.alibaba.wireless.cyber.v2.cache

import android.content.Context
import android.content.MutableContextWrapper

class PreRenderContext(context: Context) : MutableContextWrapper(context) {
    fun setCurrentContext(context: Context) {
        setBaseContext(context)
    }
}
