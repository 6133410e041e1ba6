/*
 * Uploads images one at a time as multipart form posts and collects the items the server returns.
 * uploadImages walks the URIs in order and calls uploadSingleImage for each. That method runs on
 * the IO dispatcher: it reads the bytes, shrinks them through compressImageBytes when they exceed
 * MAX_IMAGE_SIZE, writes the userId, sessionKey and file parts, then parses the JSON reply. If any
 * step fails for an image, that image is left out, so the returned list can be shorter than the
 * input. Calls share no state beyond the constants.
 */
package com.alibaba.lite.next.respository

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.comp.QContentResolver
import com.alibaba.wireless.user.LoginStorage
import com.alibabacloud.rum.android.sdk.track.TrackInstrument
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageUploadRepository {

    companion object {
        private const val UPLOAD_URL = "https://api.example/openclaw/image/upload"
        private const val BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW"
        private const val LINE_END = "\r\n"
        private const val TWO_HYPHENS = "--"
        /**
         * Serves both as the size that triggers compression and as the target the quality loop
         * aims for.
         */
        private const val MAX_IMAGE_SIZE = 1 * 1024 * 1024 // 1MB
        private const val MAX_DIMENSION = 1920
        private const val CONNECT_TIMEOUT = 15000
        private const val READ_TIMEOUT = 30000

        /**
         * Quality starts at 90 and drops by COMPRESS_QUALITY_STEP, so at most seven encodes run:
         * 90, 80, 70, 60, 50, 40, 30.
         */
        private const val MIN_COMPRESS_QUALITY = 30
        private const val COMPRESS_QUALITY_STEP = 10
    }

    /**
     * Uploads one image after another, not in parallel, so results keep the input order minus any
     * failed images.
     */
    suspend fun uploadImages(
        context: Context,
        uris: List<Uri>,
        sessionId: String
    ): List<UploadImageItem> {
        val uploadedItems = mutableListOf<UploadImageItem>()
        for (uri in uris) {
            val item = uploadSingleImage(context, uri, sessionId)
            if (item != null) {
                uploadedItems.add(item)
            }
        }
        return uploadedItems
    }

    private suspend fun uploadSingleImage(
        context: Context,
        uri: Uri,
        sessionId: String
    ): UploadImageItem? = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            val rawBytes = readBytesFromUri(context, uri) ?: return@withContext null
            // If decoding or compression gives null, the original oversized bytes are sent
            // unchanged rather than the image being dropped.
            val bytes = if (rawBytes.size > MAX_IMAGE_SIZE) {
                compressImageBytes(rawBytes) ?: rawBytes
            } else {
                rawBytes
            }

            // When no login id is stored, an empty userId field is sent and the upload still goes
            // ahead.
            val userId = LoginStorage.getInstance().userId ?: ""

            // The setting lite.imageUploadUrl points the upload at another server (this machine's).
            val url = URL(System.getProperty("lite.imageUploadUrl", UPLOAD_URL))
            // If the tracked connection is not an HttpURLConnection, the cast throws and the catch
            // below returns null.
            connection = TrackInstrument.trackHttpUrlConnection(url.openConnection()) as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = CONNECT_TIMEOUT
            connection.readTimeout = READ_TIMEOUT
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$BOUNDARY")
            connection.setRequestProperty("Connection", "Keep-Alive")

            // Each part is written as boundary, headers, blank line, body; the closing boundary
            // must come after all parts.
            val outputStream = DataOutputStream(connection.outputStream)

            writeFormField(outputStream, "userId", userId)
            writeFormField(outputStream, "sessionKey", sessionId)
            writeFileField(outputStream, "files", "image.jpg", "image/jpeg", bytes)

            outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$TWO_HYPHENS$LINE_END")
            outputStream.flush()
            outputStream.close()

            // Reading responseCode sends the request; any status other than 200 returns null
            // without reading the body.
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val responseText = connection.inputStream.bufferedReader().use { it.readText() }
                val response = JSON.parseObject(responseText, UploadImageResponse::class.java)
                if (response?.success == true) {
                    // Only the first image in the reply is kept, because each request carries a
                    // single file.
                    return@withContext response.data?.images?.firstOrNull()
                }
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Runs on every path, including the early null return before a connection exists,
            // where connection is still null.
            connection?.disconnect()
        }
    }

    private fun writeFormField(outputStream: DataOutputStream, name: String, value: String) {
        outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$LINE_END")
        outputStream.writeBytes("Content-Disposition: form-data; name=\"$name\"$LINE_END")
        outputStream.writeBytes(LINE_END)
        outputStream.writeBytes(value)
        outputStream.writeBytes(LINE_END)
    }

    /**
     * Same layout as writeFormField plus a Content-Type header; the bytes go out through write, so
     * binary data is sent as is.
     */
    private fun writeFileField(
        outputStream: DataOutputStream,
        name: String,
        fileName: String,
        mimeType: String,
        data: ByteArray
    ) {
        outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$LINE_END")
        outputStream.writeBytes("Content-Disposition: form-data; name=\"$name\"; filename=\"$fileName\"$LINE_END")
        outputStream.writeBytes("Content-Type: $mimeType$LINE_END")
        outputStream.writeBytes(LINE_END)
        outputStream.write(data)
        outputStream.writeBytes(LINE_END)
    }

    private fun readBytesFromUri(context: Context, uri: Uri): ByteArray? {
        return try {
            // A null scheme is handled like a file path, so a bare path wrapped in a Uri is read
            // directly from disk.
            val inputStream = when (uri.scheme) {
                "file", null -> {
                    val filePath = uri.path ?: return null
                    try {
                        FileInputStream(filePath)
                    } catch (e: Exception) {
                        // 可能没有权限直接读取，尝试通过 ContentResolver
                        val contentUri = getContentUriFromFilePath(context, filePath)
                            ?: return null
                        context.contentResolver.openInputStream(contentUri) ?: return null
                    }
                }
                else -> context.contentResolver.openInputStream(uri) ?: return null
            }
            // use closes the stream whichever branch opened it; data is copied in 4096-byte chunks
            // until read returns -1.
            inputStream.use { stream ->
                val buffer = ByteArrayOutputStream()
                val data = ByteArray(4096)
                var len: Int
                while (stream.read(data).also { len = it } != -1) {
                    buffer.write(data, 0, len)
                }
                buffer.toByteArray()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getContentUriFromFilePath(context: Context, filePath: String): Uri? {
        // Looks up the MediaStore image row whose DATA column equals the exact path; no match or a
        // null cursor yields null.
        val cursor = QContentResolver.query(
            context.contentResolver,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            "${MediaStore.Images.Media.DATA}=?",
            arrayOf(filePath),
            null
        )
        cursor?.use {
            // Only the first matching row is used, and its _ID is appended to the external images
            // URI; for example, id 42 gives the URI ending in /42.
            if (it.moveToFirst()) {
                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                return ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
            }
        }
        return null
    }

    private fun compressImageBytes(rawBytes: ByteArray): ByteArray? {
        return try {
            val originBitmap = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.size)
                ?: return null
            // May return originBitmap itself when no scaling is needed, so recycling scaledBitmap
            // below also frees the original in that case.
            val scaledBitmap = scaleDownIfNeeded(originBitmap)
            var quality = 90
            var result = encodeBitmap(scaledBitmap, quality)
            // Once quality reaches 30 the loop ends even if the result is still over
            // MAX_IMAGE_SIZE, and that result is returned.
            while (result.size > MAX_IMAGE_SIZE && quality > MIN_COMPRESS_QUALITY) {
                quality -= COMPRESS_QUALITY_STEP
                result = encodeBitmap(scaledBitmap, quality)
            }
            scaledBitmap.recycle()
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun scaleDownIfNeeded(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        return if (width <= MAX_DIMENSION && height <= MAX_DIMENSION) {
            source
        } else {
            // Both sides are scaled by the factor from the longer side, which keeps the aspect
            // ratio; for example, 4000x3000 gives 0.48 and 1920x1440.
            val scale = MAX_DIMENSION.toFloat() / maxOf(width, height)
            val newWidth = (width * scale).toInt()
            val newHeight = (height * scale).toInt()
            // The source is recycled only when a new bitmap was created, leaving the caller one
            // live bitmap.
            Bitmap.createScaledBitmap(source, newWidth, newHeight, true).also {
                if (it != source) source.recycle()
            }
        }
    }

    private fun encodeBitmap(bitmap: Bitmap, quality: Int): ByteArray {
        val stream = ByteArrayOutputStream()
        // Always JPEG, which matches the image/jpeg type and image.jpg name used in the upload
        // part.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        return stream.toByteArray()
    }
}
