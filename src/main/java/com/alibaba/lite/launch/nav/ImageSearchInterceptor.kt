/*
 * Handles image-search links in two ways. Camera hosts, current and old, rewrite the given intent
 * to the camera-page action and launch it. The similar host turns its imageUrl parameter into a
 * picPath query on the image-search web page and navigates there through Navn. intercept returns
 * true when either path launches something. It returns false for a null context or URI, for other
 * hosts, or for a similar link with no imageUrl.
 */
package com.alibaba.lite.launch.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.lite.imagesearch.common.NavUrl
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.nav.Navn

class ImageSearchInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri != null && (uri.host == HOST_CAM || uri.host == HOST_CAM_OLD) && ctx != null) {
            intent?.setAction("android.alibaba.lite.campage")
            // setFlags clears earlier flags, so NEW_TASK is added afterwards only when the context
            // is not an Activity, as Android requires for launches from such contexts.
            intent?.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (ctx !is Activity) {
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Passed on as a string; an absent parameter becomes "false".
            val closeWithPic = uri.getQueryParameter("closeWithPic") ?: "false"
            intent?.putExtra("closeWithPic", closeWithPic)
            intent?.setPackage(ctx.packageName)
            ctx.startActivity(intent)
            return true
        } else if (uri?.host == HOST_SIMILAR && ctx != null) {
            return executeSimilar(ctx, uri)
        }
        return false
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
        return "ImageSearch"
    }

    private fun executeSimilar(context: Context, uri: Uri?): Boolean {
        val imageUrl = uri?.getQueryParameter("imageUrl") ?: ""
        return if (imageUrl.isNotEmpty()) {
            navToH5(context, imageUrl)
            true
        } else {
            false
        }
    }

    private fun navToH5(context: Context, picPath: String) {
        val uri: Uri = Uri.parse(NavUrl.imageSearchPageUrl).buildUpon().apply {
            appendQueryParameter("picPath", picPath)
        }.let {
            Uri.parse(it.toString())
        }
        Navn.from(context).to(uri)
    }

    companion object {
        private const val HOST_CAM = "scan.lite.1688.com"
        private const val HOST_CAM_OLD = "imagesearch.cam.lite.1688.com"
        private const val HOST_SIMILAR = "imagesearch.similar.lite.1688.com"
    }

}
