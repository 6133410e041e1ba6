/*
 * Exposes three bridge methods to the Kuikly renderer: picking an image from the system album,
 * uploading a local image as multipart form data, and downloading a remote image into a DCIM
 * subfolder. call parses the params into a JSONObject and dispatches by method name, and each
 * handler answers through the caller's callback with a map holding success plus either a result or
 * retMsg. Album picking spans two calls: handleOpenAlbumPage stores the callback and starts the
 * picker, and the host activity must forward onActivityResult so the stored callback is consumed.
 * Upload and save run on companion-level executors, and their results are posted back through
 * Handler_ before the callback runs.
 */
package com.alibaba.kuikly.module

import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.lite.R
import com.alibaba.wireless.comp.QContentResolver
import com.alibaba.wireless.net.https.Https
import com.alibaba.wireless.net.https.HttpsNetResult
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.windvane.core.AliWvConstant
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

import org.json.JSONObject

/**
 * 相册能力 KuiklyRenderModule 实现。
 *
 * 方法：
 * - "openAlbumPage" → 打开系统相册，返回选中图片路径 { success, localPath?, retMsg? }
 * - "uploadPhoto"   → 将本地图片上传到服务器，返回 imageUrl { success, imageUrl?, retMsg? }
 * - "savePhoto"     → 将网络图片下载并保存到相册 { success, retMsg? }
 */
class AlbumBridgeModule : KuiklyRenderBaseModule() {

    /**
     * Holds the callback of the one pending album pick between handleOpenAlbumPage and
     * onActivityResult; a second open before a result replaces it, so only the latest caller is
     * answered.
     */
    private var pickImageCallback: ((Any?) -> Unit)? = null

    /**
     * The executors live in the companion, so every module instance shares them: uploads run one
     * at a time in submit order, while up to two saves download at once.
     */
    companion object {
        const val MODULE_NAME = "AlbumBridgeModule"
        const val OPEN_ALBUM_PAGE = "openAlbumPage"
        const val UPLOAD_PHOTO = "uploadPhoto"
        const val SAVE_PHOTO = "savePhoto"
        private const val TAG = "AlbumBridgeModule"

        /** 单线程上传池 */
        private val UPLOAD_PHOTO_SERVICE = Executors.newSingleThreadExecutor()
        /** 小线程池：同时下载 2 张 */
        private val SAVE_PHOTO_THREAD_POOL = Executors.newFixedThreadPool(2)

        /** 相册选择 requestCode */
        private const val REQUEST_CODE_OPEN_ALBUM = 101
    }

    /**
     * Known methods return Unit at once and deliver their result only through the callback;
     * validation failures are answered synchronously on the calling thread.
     */
    override fun call(method: String, params: Any?, callback: ((Any?) -> Unit)?): Any? {
        // params may be a JSON string or anything whose toString yields JSON; if it is null or
        // fails to parse, obj is null and upload or save answer with their "is empty" message.
        val obj = params?.let { runCatching { JSONObject(it.toString()) }.getOrNull() }
        when (method) {
            OPEN_ALBUM_PAGE -> handleOpenAlbumPage(callback)
            UPLOAD_PHOTO -> handleUploadPhoto(obj, callback)
            SAVE_PHOTO -> handleSavePhoto(obj, callback)
            else -> {
                Log.w(TAG, "unknown method: $method")
                // Unknown methods answer with code and message keys rather than success and
                // retMsg, and return whatever the callback returns, or null when there is none.
                return callback?.invoke(mapOf("code" to -1, "message" to "unknown method"))
            }
        }
        return Unit
    }

    // ========= 打开系统相册 =========

    private fun handleOpenAlbumPage(callback: ((Any?) -> Unit)?) {
        Log.i(TAG, "openAlbumPage: launching system album via PhotoUtils")
        val activity = this.activity
        // Without an activity the call fails at once and nothing is stored, so no later result can
        // reach this callback.
        if (activity == null) {
            callback?.invoke(mapOf("success" to false, "retMsg" to "activity unavailable"))
            return
        }
        // Stored before launching so the result delivered to onActivityResult can find it.
        pickImageCallback = callback

        val intent = android.content.Intent(android.content.Intent.ACTION_PICK, null).apply {
            setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
        }
        // 优先使用包名包含 gallery 的相册应用，未命中由系统处理
        val pm = activity.packageManager
        // The first handler whose package name contains "gallery" is pinned with setPackage; if
        // none matches, the intent stays unrestricted and the system picks the app.
        val candidates = pm.queryIntentActivities(intent, 0)
        for (activityInfo in candidates) {
            val pkg = activityInfo.activityInfo.packageName
            if (pkg.contains("gallery")) {
                intent.setPackage(activityInfo.activityInfo.packageName)
                break
            }
        }

        // The result comes back only if the host activity forwards onActivityResult with this
        // request code.
        activity.startActivityForResult(intent, REQUEST_CODE_OPEN_ALBUM)
        activity.overridePendingTransition(R.anim.aliwx_slide_in_right, R.anim.aliwx_slide_out_left)
    }

    /**
     * Activity 侧转发 onActivityResult → 回传相册选择结果。
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        // Results for other request codes are ignored so they don't consume the pending callback.
        if (requestCode != REQUEST_CODE_OPEN_ALBUM) return
        val cb = pickImageCallback
        // Cleared before invoking, so each pick is answered at most once even if another result
        // arrives later.
        pickImageCallback = null

        val uri = data?.data
        // A cancelled pick and a result without a URI are both reported as "cancel".
        if (resultCode != android.app.Activity.RESULT_OK || uri == null) {
            Log.i(TAG, "openAlbumPage: cancelled")
            cb?.invoke(mapOf("success" to false, "retMsg" to "cancel"))
            return
        }

        val localPath = getPathFromUri(uri)
        Log.i(TAG, "openAlbumPage selected: localPath=$localPath")
        if (localPath.isNullOrEmpty()) {
            cb?.invoke(mapOf("success" to false, "retMsg" to "cannot resolve localPath"))
            return
        }
        cb?.invoke(mapOf("success" to true, "localPath" to localPath))
    }

    /**
     * Queries the MediaStore DATA column for the URI and falls back to uri.path when there is no
     * activity, the query returns no cursor, there is no row, the value is null, or anything
     * throws. For a content URI that fallback is the URI's path segment, such as
     * "/external/images/media/42", so a later upload would answer "file not found".
     */
    private fun getPathFromUri(uri: Uri): String? {
        val context = this.activity ?: return uri.path
        return try {
            val projection = arrayOf(android.provider.MediaStore.Images.Media.DATA)
            QContentResolver.query(context.contentResolver, uri, projection, null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws when the column is absent; the catch below
                        // turns that into the uri.path fallback.
                        cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA))
                    } else null
                }
                ?: uri.path
        } catch (e: Exception) {
            Log.e(TAG, "getPathFromUri error", e)
            uri.path
        }
    }

    // ========= uploadPhoto =========

    private fun handleUploadPhoto(obj: JSONObject?, callback: ((Any?) -> Unit)?) {
        // optString yields an empty string for a missing key, so a null obj and an absent
        // localPath follow the same early return.
        val localPath = obj?.optString("localPath") ?: ""
        if (localPath.isEmpty()) {
            callback?.invoke(mapOf("success" to false, "retMsg" to "localPath is empty"))
            return
        }
        val sceneId = obj?.optString("sceneId") ?: ""
        // When no member is logged in, the memberId field is still sent, with an empty value.
        val memberId = LoginStorage.getInstance().memberId ?: ""
        Log.i(TAG, "uploadPhoto: localPath=$localPath sceneId=$sceneId memberId=$memberId")

        val file = File(localPath)
        if (!file.exists()) {
            callback?.invoke(mapOf("success" to false, "retMsg" to "file not found"))
            return
        }

        // Everything below runs on the single upload thread; every outcome is posted to Handler_
        // so the callback never runs on that thread.
        UPLOAD_PHOTO_SERVICE.submit {
            try {
                // 读 EXIF → 修正旋转 → 压缩 → 上传

                val exif = ExifInterface(file.absolutePath)
                // A missing tag reads as 1, and only the 90, 180 and 270 rotations map to an
                // angle; every other value, mirrored ones included, gives 0.
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1
                )
                val angle = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }

                // The same bound is passed to both readZoomImage and fixBitmap, and the bitmap
                // fixBitmap returns is the one encoded.
                val MAXHW = 1280
                val bitmap = com.alibaba.lite.windvane.util.UploadPhotoProgressTask
                    .readZoomImage(file.absolutePath, MAXHW)
                val fixedBitmap = com.alibaba.lite.windvane.util.UploadPhotoProgressTask
                    .fixBitmap(bitmap, MAXHW, angle)

                val baos = ByteArrayOutputStream()
                // Encoded as JPEG at quality 90 into memory; the whole image is held as a byte
                // array before the request is opened.
                fixedBitmap.compress(
                    Bitmap.CompressFormat.JPEG, 90,
                    baos
                )
                val imageBytes = baos.toByteArray()
                fixedBitmap.recycle()

                // The boundary must match the Content-Type header and every delimiter in the body;
                // it differs per millisecond of submission.
                val boundary = "----WebKitFormBoundary${System.currentTimeMillis()}"
                val urlConnection = Https.getDefaultHttpsURLConnection(
                    AliWvConstant.photoUploadHost,
                    mapOf(
                        "Content-Type" to "multipart/form-data; boundary=$boundary",
                        "Cache-Control" to "no-cache",
                        "Connection" to "Keep-Alive"
                    ),
                    Https.Method.POST
                )
                urlConnection.useCaches = false

                // The finally disconnects on every path, while exceptions still reach the outer
                // catch.
                try {
                val dos = DataOutputStream(urlConnection.outputStream)
                // memberId
                dos.writeField(boundary, "memberId", memberId)
                // sceneId（optional）
                if (sceneId.isNotEmpty()) {
                    dos.writeField(boundary, "sceneId", sceneId)
                }
                // imageBytes
                dos.writeBytes("--$boundary\r\n")
                // Each part is "--boundary", its headers, a blank line, the content and CRLF; the
                // body ends with "--boundary--". With boundary B the memberId part reads "--B",
                // then "Content-Disposition: form-data; name="memberId"", an empty line, the id
                // and CRLF.
                dos.writeBytes("Content-Disposition: form-data; name=\"imageBytes\"; filename=\"upload.jpg\"\r\n")
                dos.writeBytes("Content-Type: image/jpeg\r\n")
                dos.writeBytes("Content-Transfer-Encoding: binary\r\n\r\n")
                dos.write(imageBytes)
                dos.writeBytes("\r\n--$boundary--\r\n")
                dos.flush()
                dos.close()

                // Reading responseCode completes the request and waits for the server.
                val code = urlConnection.responseCode
                if (code != 200) {
                    Log.e(TAG, "uploadPhoto http error: $code")
                    Handler_.getInstance().post {
                        callback?.invoke(mapOf("success" to false, "retMsg" to "http error: $code"))
                    }
                } else {
                    // The body is decoded as GBK through an 8 KB buffer.
                    val response = urlConnection.inputStream.use { stream ->
                        BufferedReader(java.io.InputStreamReader(stream, Charset.forName("GBK")), 8 * 1024)
                            .use { it.readText() }
                    }
                    // Anything thrown while parsing or reading the result, including a null object
                    // from an empty body, falls to the outer catch.
                    val resObj = JSON.parseObject(response)
                    // getBooleanValue is false when the key is missing, so such a reply counts as
                    // a server error.
                    if (resObj.getBooleanValue("success")) {
                        val imageUrl = resObj.getString("imageUrl") ?: ""
                        Log.i(TAG, "uploadPhoto success: $imageUrl")
                        Handler_.getInstance().post {
                            callback?.invoke(mapOf("success" to true, "imageUrl" to imageUrl))
                        }
                    } else {
                        val errMsg = resObj.getString("errMsg") ?: "upload failed"
                        Log.e(TAG, "uploadPhoto server error: $errMsg")
                        Handler_.getInstance().post {
                            callback?.invoke(mapOf("success" to false, "retMsg" to errMsg))
                        }
                    }
                }
                } finally {
                    urlConnection.disconnect()
                }
            } catch (t: Throwable) {
                // Catching Throwable also reports errors such as running out of memory while
                // decoding; retMsg is the message or "exception".
                Log.e(TAG, "uploadPhoto exception", t)
                Handler_.getInstance().post {
                    callback?.invoke(mapOf("success" to false, "retMsg" to (t.message ?: "exception")))
                }
            }
        }
    }

    /**
     * Writes one text part; writeBytes keeps only the low byte of each char, so only Latin-1
     * values arrive intact.
     */
    private fun DataOutputStream.writeField(boundary: String, name: String, value: String) {
        writeBytes("--$boundary\r\n")
        writeBytes("Content-Disposition: form-data; name=\"$name\"\r\n\r\n")
        writeBytes(value)
        writeBytes("\r\n")
    }

    // ========= savePhoto =========

    private fun handleSavePhoto(obj: JSONObject?, callback: ((Any?) -> Unit)?) {
        val url = obj?.optString("url") ?: ""
        if (url.isEmpty()) {
            callback?.invoke(mapOf("success" to false, "retMsg" to "url is empty"))
            return
        }
        // A missing or empty albumName falls back to the default folder name.
        val albumName = obj?.optString("albumName")?.takeIf { it.isNotEmpty() } ?: "1688"
        Log.i(TAG, "savePhoto: url=$url albumName=$albumName")

        // File names are "JPEG_", a second-resolution stamp, the current millis and ".jpg", so two
        // saves in the same second still differ.
        val timeStamp = "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val saveDir = File(
            dcimDir,
            albumName
        )
        // Rejects names such as "../Pictures" whose canonical path leaves DCIM, answering before
        // any download starts.
        if (!isInsideDir(dcimDir, saveDir)) {
            Log.e(TAG, "savePhoto invalid albumName: $albumName")
            callback?.invoke(mapOf("success" to false, "retMsg" to "invalid albumName"))
            return
        }
        if (!saveDir.exists()) {
            // A failed mkdirs is not checked here; it shows up later as a write error in
            // onSuccess.
            saveDir.mkdirs()
        }
        val file = File(saveDir, timeStamp + System.currentTimeMillis() + ".jpg")

        // The target file is fixed before submitting; the download runs on the two-thread save
        // pool.
        SAVE_PHOTO_THREAD_POOL.submit {
            Https().sendRequest(
                url,
                null,
                Https.Method.GET,
                object : HttpsNetResult {
                    // The response bytes are written as they are, without decoding or re-encoding.
                    override fun onSuccess(response: ByteArray, charset: String) {
                        try {
                            val out =
                                com.alibaba.lite.windvane.util.OutputStreamUtil.getImageOutputStream(file)
                            try {
                                out.write(response)
                                out.flush()
                            } finally {
                                out.close()
                            }
                            // 通知媒体库扫描新文件
                            val intent = android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            // The scan broadcast carries the file URI so the media store indexes
                            // the new image.
                            val contentUri = android.net.Uri.fromFile(file)
                            intent.data = contentUri
                            com.alibaba.wireless.util.AppUtil.getApplication().sendBroadcast(intent)

                            Handler_.getInstance().post {
                                Log.i(TAG, "savePhoto success: ${file.absolutePath}")
                                callback?.invoke(mapOf("success" to true))
                            }
                        } catch (t: Throwable) {
                            Log.e(TAG, "savePhoto write error", t)
                            Handler_.getInstance().post {
                                callback?.invoke(mapOf("success" to false, "retMsg" to (t.message ?: "write error")))
                            }
                        }
                    }

                    // Only msg reaches the caller; code is only logged.
                    override fun onError(code: Int, msg: String) {
                        Log.e(TAG, "savePhoto download error: code=$code msg=$msg")
                        Handler_.getInstance().post {
                            callback?.invoke(mapOf("success" to false, "retMsg" to "download error: $msg"))
                        }
                    }
                }
            )
        }
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The separator suffix
     * keeps siblings out: with base "/sdcard/DCIM", "/sdcard/DCIM/a" passes but "/sdcard/DCIM2"
     * fails. Any exception from canonicalPath yields false.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        return runCatching {
            val basePath = base.canonicalPath
            val targetPath = target.canonicalPath
            targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        }.getOrDefault(false)
    }

    override fun onDestroy() {
        // A result arriving after destruction then finds no callback and invokes nothing.
        pickImageCallback = null
    }
}
