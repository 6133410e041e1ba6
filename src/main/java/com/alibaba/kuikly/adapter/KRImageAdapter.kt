/*
 * Turns an image request into a Drawable and passes it to the callback. An empty src gives null at
 * once. A Base64 source is decoded on the calling thread and answered before returning. Any other
 * source goes to Phenix, and the callback runs later from the success or failure listener.
 */
package com.alibaba.kuikly.adapter

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64

import com.alibaba.wireless.util.AppUtil
import com.taobao.phenix.intf.Phenix
import com.tencent.kuikly.core.render.android.adapter.HRImageLoadOption
import com.tencent.kuikly.core.render.android.adapter.IKRImageAdapter

object KRImageAdapter : IKRImageAdapter {

    override fun fetchDrawable(
        imageLoadOption: HRImageLoadOption,
        callback: (drawable: Drawable?) -> Unit
    ) {
        requestImage(imageLoadOption, callback)
    }

    private fun requestImage(option: HRImageLoadOption, callback: (Drawable?) -> Unit) {
        val src = option.src
        if (src.isEmpty()) {
            callback(null)
            return
        }

        if (option.isBase64) {
            // --- 处理 Base64 ---
            try {
                // Strips a data URI prefix: "data:image/png;base64,AAAA" becomes "AAAA", and a
                // string with no comma is kept whole.
                val base64Data = src.substringAfter(",")
                val decodedBytes = Base64.decode(base64Data, Base64.DEFAULT)
                // Returns null for bytes that are not a decodable image; the !! below then throws,
                // and the catch turns that into a null callback.
                val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)

                // 将 Bitmap 转换为 Drawable
                val drawable: Drawable = BitmapDrawable(AppUtil.getApplication().resources, bitmap!!)
                callback(drawable)
                return
            } catch (e: Exception) {
                // Bad Base64 input or an undecodable image both end here as null.
                callback(null)
                return
            }
        }

        // --- 处理普通 URL (使用 Phenix) ---
        Phenix.instance()
            .load(src)
            .succListener { event ->
                callback(event.getDrawable())
                true // 表示事件已消费
            }
            .failListener { event ->
                callback(null)
                // Failure is reported as null and the event is marked consumed, as on success.
                true
            }
            .fetch()
    }
}
