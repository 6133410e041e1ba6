// Stand-in for the Kuikly render SDK: the image loader a host plugs in for page images.
package com.tencent.kuikly.core.render.android.adapter

import android.graphics.drawable.Drawable

interface IKRImageAdapter {
    fun fetchDrawable(imageLoadOption: HRImageLoadOption, callback: (drawable: Drawable?) -> Unit)
}
