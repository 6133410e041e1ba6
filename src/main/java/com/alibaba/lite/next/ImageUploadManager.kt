/*
 * Runs a two-step image upload driven by EventBus: an upload request arms a one-shot flag and
 * stores a session id, and the next single- or multi-image selection consumes that flag and starts
 * an upload in a main-thread coroutine. Every outcome, success or failure, is posted back as an
 * ImageUploadResultEvent. init must run first, or none of the handlers receive events.
 */
package com.alibaba.lite.next

import android.net.Uri
import com.alibaba.lite.event.ImageUploadResult
import com.alibaba.lite.event.ImageUploadResultEvent
import com.alibaba.lite.event.UploadPickedImagesEvent
import com.alibaba.lite.imagesearch.common.ImageSelectedEvent
import com.alibaba.lite.imagesearch.common.MultiImageSelectedEvent
import com.alibaba.lite.next.respository.ImageUploadRepository
import com.taobao.application.common.ApmManager
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 图片上传管理器。
 *
 * 通过 EventBus 订阅 UploadPickedImagesEvent（触发上传）
 * 和 ImageSelectedEvent/MultiImageSelectedEvent（用户选择图片后执行）。
 *
 * 使用方投递：
 * ```kotlin
 * EventBus.getDefault().post(UploadPickedImagesEvent(sessionId))
 * EventBus.getDefault().register(this)
 *
 * @Subscribe(threadMode = ThreadMode.MainThread)
 * fun onUploadResult(event: ImageUploadResultEvent) {
 *     if (event.success) {
 *         // 使用 event.images 中的上传结果
 *     } else {
 *         // 处理失败
 *     }
 * }
 * ```
 */
object ImageUploadManager {

    /**
     * One-shot flag set by onUploadPickedImages and cleared by the first selection handler that
     * sees it, so selections arriving without a prior request are ignored.
     */
    private var pendingUpload = false
    /**
     * Session id from the latest request; doUpload reads it once its coroutine runs and passes it
     * to the repository.
     */
    private var pendingSessionId = ""
    private val imageUploadRepository = ImageUploadRepository()

    // 主线程上的上传协程作用域
    private val uploadScope = CoroutineScope(Dispatchers.Main + Job())

    /** 注册 EventBus */
    fun init() {
        // The guard makes repeated init calls harmless, since EventBus rejects registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /** 接收上传请求，标记待上传 */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onUploadPickedImages(event: UploadPickedImagesEvent) {
        // A second request before any selection just overwrites the session id; only one pending
        // upload is tracked.
        pendingUpload = true
        pendingSessionId = event.sessionId
    }

    /** 接收单张图片选择结果，选完立即上传 */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onImageSelected(event: ImageSelectedEvent) {
        if (!pendingUpload) return
        // The flag is cleared before validation, so an empty selection still uses up the request
        // and reports a failure.
        pendingUpload = false
        if (event.picPath.isEmpty()) {
            postResult(success = false, errorMsg = "No image selected")
            return
        }
        doUpload(listOf(Uri.parse(event.picPath)))
    }

    /** 接收多张图片选择结果，选完立即上传 */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onMultiImageSelected(event: MultiImageSelectedEvent) {
        if (!pendingUpload) return
        pendingUpload = false
        // Empty paths are dropped: ["a.jpg", "", "b.jpg"] yields two URIs, while ["", ""] yields
        // none and a failure result.
        val uris = event.picPaths.filter { it.isNotEmpty() }.map { Uri.parse(it) }
        if (uris.isEmpty()) {
            postResult(success = false, errorMsg = "No image selected")
            return
        }
        doUpload(uris)
    }

    /**
     * 执行上传，结果通过 ImageUploadResultEvent 发出。
     */
    private fun doUpload(uris: List<Uri>) {
        // Each call launches its own coroutine, and any exception from the repository call is
        // caught below and turned into a failure event.
        uploadScope.launch {
            try {
                // The top activity supplies the context for the upload; without one, the
                // repository is never called.
                val activity = ApmManager.getTopActivity()
                if (activity == null) {
                    postResult(success = false, errorMsg = "No available context")
                    return@launch
                }
                val results = imageUploadRepository.uploadImages(activity, uris, pendingSessionId)
                val nativeResults = results.map {
                    ImageUploadResult(
                        imgId = it.imgId,
                        uuid = it.uuid,
                        name = it.name,
                        type = it.type,
                        signedUrl = it.signedUrl,
                        expireAt = it.expireAt
                    )
                }
                postResult(success = true, images = nativeResults)
            } catch (e: Exception) {
                // Falls back to a generic message when the exception carries none.
                postResult(success = false, errorMsg = e.message ?: "Upload failed")
            }
        }
    }

    /**
     * Failures leave images empty, and successes leave errorMsg null.
     */
    private fun postResult(
        success: Boolean,
        images: List<ImageUploadResult> = emptyList(),
        errorMsg: String? = null
    ) {
        EventBus.getDefault().post(
            ImageUploadResultEvent(
                success = success,
                images = images,
                errorMsg = errorMsg
            )
        )
    }
}
