/*
 * Data class carrying one mutable View reference, null by default.
 */
package com.alibaba.wireless.container.event

import android.view.View

data class AsyncInflatedViewEvent(
    var view: View? = null
)
