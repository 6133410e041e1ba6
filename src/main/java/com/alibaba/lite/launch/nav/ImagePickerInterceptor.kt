/*
 * Sends navigation URIs whose host matches the image-picker host to an in-app picker screen.
 * intercept compares hosts case-insensitively, reads an optional maxCount query value, and starts
 * a picker intent restricted to this app's package; any other URI returns false so other handlers
 * can take it.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.photopicker.util.PhotoNav

class ImagePickerInterceptor : Interceptor {
    override fun getKey(): String {
        return "ImagePicker"
    }

    override fun setConfig(json: String?) {
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (ctx == null || uri == null) return false
        if (HOST.equals(uri.host, ignoreCase = true)) {
            // A missing or non-integer value, for example maxCount=abc, falls back to 3.
            val maxCount = uri.getQueryParameter("maxCount")?.toIntOrNull() ?: 3
            val pickerIntent = Intent(ACTION)
            pickerIntent.setPackage(ctx.packageName)
            pickerIntent.putExtra(PhotoNav.KEY_MAX_COUNT, maxCount)
            // NEW_TASK lets startActivity succeed when ctx is not an Activity, such as an
            // application context.
            pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(pickerIntent)
            return true
        }
        return false
    }

    companion object {
        private const val HOST = "ai.imagepicker.lite.1688.com"
        private const val ACTION = "android.alibaba.lite.imagepicker"
    }
}
