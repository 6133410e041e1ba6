// Stand-in for the Kuikly render SDK: what a page asks the image adapter to load.
package com.tencent.kuikly.core.render.android.adapter

/** src is a URL or a data URI ("data:image/png;base64,..."). */
class HRImageLoadOption(val src: String, val requestWidth: Int = 0, val requestHeight: Int = 0) {
    val isBase64: Boolean
        get() = src.startsWith("data:")
}
