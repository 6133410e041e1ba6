/*
 * User context for DinamicX renders, carrying the item model and a weakly held Context that reads
 * null once collected.
 */
package com.alibaba.wireless.cyber.renderer

import android.content.Context
import com.alibaba.wireless.cyber.model.ItemModel
import com.taobao.android.dinamicx.DXUserContext
import java.lang.ref.WeakReference

class CyberDinamicV3UserContext(private val weakContext: WeakReference<Context>, val itemModel: ItemModel) : DXUserContext() {
    val context: Context?
        get() = weakContext.get()
}
