package com.alibaba.wireless.cyber.renderer

import android.content.Context
import com.alibaba.wireless.cyber.model.ItemModel

/**
 * A component drawn by the app's own view (registered in NativeComponentManager): it shows each
 * item bound to it and is told when its page goes away.
 */
interface INativeComponent {

    fun onUpdate(context: Context, itemModel: ItemModel)

    fun onDestroy(context: Context)
}
