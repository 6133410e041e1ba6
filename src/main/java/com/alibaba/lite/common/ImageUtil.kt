/*
 * Loads a remote image and scales it to a target height, and saves a bitmap as a JPEG into the
 * shared image collection. Loading runs asynchronously through Phenix and hands the scaled copy to
 * a callback. Saving inserts a MediaStore row, streams the compressed bytes into it, and removes
 * the row if any step fails.
 */
package com.alibaba.lite.common

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable
import com.taobao.phenix.intf.Phenix
import java.io.OutputStream

object ImageUtil {
    fun loadNewHomeWelcomeImage(imgHeight: Int, url: String, bitmapCallback: ((bitmap: Bitmap) -> Unit)) {
        Phenix.instance().load(url)
            .releasableDrawable(true)
            .succListener { successEvent ->
                if (successEvent.drawable != null) {
                    val drawable = successEvent.drawable as ReleasableBitmapDrawable
                    val originalBitmap: Bitmap = drawable.bitmap
                    // One scale factor for both axes maps the source height onto imgHeight; for
                    // example, a 400px tall source with imgHeight 200 gives 0.5, so the width
                    // halves too.
                    val scale = imgHeight / (originalBitmap.height *1.0f)
                    val matrix = Matrix()
                    matrix.postScale(scale, scale)
                    val scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                    bitmapCallback(scaledBitmap)
                    // The source bitmap is released only after the scaled copy has been made and
                    // handed to the callback.
                    drawable.release()
                }
                true
            }
            .fetch()
    }

    fun saveImageToGallery(context: Context, bitmap: Bitmap, prefix: String = "XHS_QR"): Boolean {
        val timestamp = System.currentTimeMillis()
        val displayName = "${prefix}_${timestamp}.jpg"
        val mimeType = "image/jpeg"
        val compressFormat = Bitmap.CompressFormat.JPEG
        var outputStream: OutputStream? = null
        var uri: Uri? = null

        try {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                // Android 10+ 指定保存到相册目录
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }
            // A null insert result or a null stream is turned into an exception, so the catch
            // block handles every failure the same way.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw Exception("Failed to create new MediaStore record.")

            outputStream = resolver.openOutputStream(uri)
                ?: throw Exception("Failed to get output stream.")

            if (!bitmap.compress(compressFormat, 95, outputStream)) {
                throw Exception("Failed to save bitmap.")
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // Deletes the half-written MediaStore row, so a failed save leaves no empty entry.
            if (uri != null) {
                context.contentResolver.delete(uri, null, null)
            }
            return false
        } finally {
            outputStream?.close()
        }
    }
}
