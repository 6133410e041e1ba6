/*
 * Forwards album actions to native. Each public method builds an optional JSONObject and passes
 * it, with a private method-name constant, to callNativeMethod. callNativeMethod serializes the
 * payload and calls toNative, passing on the caller's optional callback.
 */
package com.next.next1688biz.module

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 相册Module
 */
class AlbumBridgeModule: Module() {
    /**
     * 上传图片
     */
    fun uploadPhoto(photoPath: String, callbackFn: ((data: JSONObject?) -> Unit)? = null) {
        val param = JSONObject()
        // The key sent is "localPath", not the Kotlin parameter name.
        param.put("localPath", photoPath)
        callNativeMethod(METHOD_UPLOAD_PHOTO, param, callbackFn)
    }

    /**
     * 保存图片到相册
     */
    fun savePhoto(imageUrl: String, callbackFn: ((data: JSONObject?) -> Unit)? = null) {
        val param = JSONObject()
        param.put("url", imageUrl)
        callNativeMethod(METHOD_SAVE_PHOTO, param, callbackFn)
    }

    /**
     * 打开相册
     */
    fun openAlbumPage(callbackFn: ((data: JSONObject?) -> Unit)? = null) {
        // No payload is built here, so data?.toString() in callNativeMethod yields null and native
        // gets no parameters.
        callNativeMethod(METHOD_OPEN_ALBUM_PAGE, null, callbackFn)
    }

    /**
     * Every public method in this class reaches native through this one call, and the final false
     * selects a non-synchronous call.
     */
    private fun callNativeMethod(methodName: String, data: JSONObject?, callbackFn: ((data: JSONObject?) -> Unit)?) {
        toNative(
            false,
            methodName,
            data?.toString(),
            callbackFn,
            false
        )
    }

    override fun moduleName(): String {
        return MODULE_NAME
    }

    companion object {
        /**
         * App模块名称
         */
        const val MODULE_NAME = "AlbumBridgeModule"

        private const val METHOD_UPLOAD_PHOTO = "uploadPhoto"
        private const val METHOD_SAVE_PHOTO = "savePhoto"
        private const val METHOD_OPEN_ALBUM_PAGE = "openAlbumPage"
    }
}
