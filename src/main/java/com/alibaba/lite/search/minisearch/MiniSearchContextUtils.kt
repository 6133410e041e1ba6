/*
 * Replaces an Activity's intent with a new one that holds its existing extras merged with the
 * extras of an outer intent. A null argument, or a context that is not an Activity, returns the
 * context untouched.
 */
package com.alibaba.lite.search.minisearch

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 修正当前Context的Intent参数,确保1688SDK里面的页面直接启动时
 * 能够提取到1688 Intent参数
 */

object MiniSearchContextUtils {

    fun updateIntentParameters(base: Context?, outerIntent: Intent?): Context? {
        if (base == null || outerIntent == null) {
            return base
        }
        val activity = if (base is Activity) base else null
        activity?.let {
            it.apply {
                intent = getMergedIntent(base, outerIntent)
            }
        }

        return base
    }

    //将intent和浮层Intent参数merge,防止丢失
    private fun getMergedIntent(base: Context?, intent: Intent): Intent {
        val baseIntent = (base as Activity).intent
        val mergedIntent = Intent().apply {
            // The outer extras are added last, so they win on any duplicate key.
            putExtras(baseIntent)
            putExtras(intent)
        }
        return mergedIntent
    }
}
