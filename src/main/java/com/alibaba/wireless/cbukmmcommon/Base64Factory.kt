package com.alibaba.wireless.cbukmmcommon

/** Makes Base64 encoders (standard alphabet, padded, one line with no line breaks). */
object Base64Factory {
    fun createEncoder(): Encoder = Encoder()

    class Encoder {
        fun encodeToString(bytes: ByteArray): String =
            android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
    }
}
