/*
 * Loads a whole file into memory, returning null for a blank path, a file that can't be opened or
 * a failed read.
 */
package com.alibaba.wireless.cbukmmcommon

import java.io.File
import java.io.FileInputStream
import java.io.IOException

object ImageUtil {
    fun getImageFromPath(path: String?): ByteArray? {
        var imageData: ByteArray? = null
        if (!path.isNullOrBlank()) {
            var inputStream: FileInputStream
            try {
                inputStream = FileInputStream(File(path))
            } catch (e: Exception) {
                return null
            }
            try {
                // The buffer size comes from available() right after opening; an exception here
                // discards the data and null is returned.
                imageData = ByteArray(inputStream.available())
                inputStream.read(imageData)
                inputStream.close()
            } catch (e: Exception) {
                imageData = null
                try {
                    inputStream.close()
                } catch (e: IOException) {
                }
            }
            try {
                // Close errors are ignored so they can't replace the result.
                inputStream.close()
            } catch (ex: IOException) {
            }
        }
        return imageData
    }
}
