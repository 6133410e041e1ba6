/*
 * Shows a short custom toast centered on screen, built from the application context. It displays
 * the given text next to an icon that the ImageService binds from a fixed URL.
 */
package com.alibaba.lite.toast

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.util.AppUtil

object CloudDesktopBackToast {
    fun showToast(toast: String) {
        val toastView = LayoutInflater.from(AppUtil.getApplication())
            .inflate(R.layout.layout_cloud_desktop_back, null)
        val toastText = toastView.findViewById<TextView>(R.id.back_toast_text)
        toastText.text = toast
        val canvesBackIcon =
            toastView.findViewById<AlibabaImageView>(R.id.back_toast_Image)
        val url = "https://cdn.example/imgextra/back-icon-144-144.png"
        ServiceManager.get(ImageService::class.java)
            .bindImage(canvesBackIcon, url)
        // This local toast shadows the text parameter from this line on.
        val toast = Toast(AppUtil.getApplication())
        toast.duration = Toast.LENGTH_SHORT
        toast.view = toastView
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
