/*
 * Reads an image file and returns its bytes as Base64 text, or an empty string when the path is
 * blank or the file can't be read.
 */
package com.alibaba.wireless.cbukmmcommon

class ImageSearchCommon {
    fun getImageBase64(path: String?): String {
        var retBase64Data = ""
        if (!path.isNullOrBlank()) {
            val byteArray = ImageUtil.getImageFromPath(path)
            byteArray?.let {
                retBase64Data = Base64Factory.createEncoder().encodeToString(it)
            }
        }
        return retBase64Data
    }
}
