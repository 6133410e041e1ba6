/*
 * Pairs a Context with an action string; "refresh" and "destroy" are the predefined action values.
 */
package com.alibaba.wireless.yuanbao.event

import android.content.Context

class DragEvent(val mContext: Context,
/**
 * 类型
 */
val action: String) {
    companion object {
        val EVENT_REFRESH: String = "refresh"
        val EVENT_DESTROY: String = "destroy"
    }
}
