/*
 * Shows an in-app banner at the top of a given activity for a pushed message.
 * showInAppNotification inflates a floating bar into a PopupWindow, fills in any non-empty texts,
 * records an exposure event and posts the show onto the decor view. A tap can mark the message
 * read and send a local broadcast, then passes the url to Navn, records a click and dismisses the
 * banner. The banner also closes when the decor view detaches from its window, or after the
 * display duration if the activity is not finishing.
 */
package com.alibaba.lite.popup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.lite.R
import com.alibaba.lite.msg.util.MessageReadUtil
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_

/**
 * APP内展示悬浮层
 */
object InAppNotifyUtil {

    /**
     * icon
     * title
     * subTitle
     * rightText
     * url
     * showDuration
     * messageId
     * messageIdNeedReportRead
     */
    @JvmStatic
    fun showInAppNotification(activity: Activity?, icon: String?, title: String?, subTitle: String?, url: String?, rightText: String?, messageId: String?, messageIdNeedReportRead: String?, showDuration: String?) {

        // A null or finishing activity gets no banner at all.
        activity?.run {
            if (isFinishing) {
                return
            }

            // The width leaves an 8dp margin on each side; for example, on a 1080px screen where
            // 8dp maps to 24px, the width is 1080 - 24 * 2 = 1032px.
            val screenWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixel(8F) * 2

            val inflate = layoutInflater.inflate(R.layout.layout_floating_bar, null)
            val popupWindow =
                PopupWindow(inflate, screenWidth, DisplayUtil.dipToPixel(54F), true)

            // An empty or null text leaves whatever the layout itself defines.
            if(!TextUtils.isEmpty(title)) {
                inflate.findViewById<TextView>(R.id.tv_floating_bar_title).text = title
            }
            if(!TextUtils.isEmpty(subTitle)) {
                inflate.findViewById<TextView>(R.id.tv_floating_bar_subtitle).text = subTitle
            }
            if(!TextUtils.isEmpty(rightText)) {
                inflate.findViewById<TextView>(R.id.btn_floating_bar_action).text = rightText
            }
            inflate.setOnClickListener {
                // The read report needs a non-empty id and the flag equal to the exact string
                // "true"; navigation below goes ahead without waiting for the response.
                if (messageId != null && messageId.isNotEmpty() && TextUtils.equals("true", messageIdNeedReportRead)) {
                    MessageReadUtil.markMessageAsRead(messageId, object : NetDataListener {
                        override fun onDataArrive(netResult: NetResult?) {
                            // The broadcast goes out on any response, since the result is not
                            // checked, so local receivers of this action can refresh message
                            // state.
                            LocalBroadcastManager.getInstance(AppUtil.getApplication()).sendBroadcast(
                                Intent("com.alibaba.lite.msg.received"))
                        }

                        override fun onProgress(message: String?, current: Int, total: Int) {

                        }

                    })
                }
                if (!TextUtils.isEmpty(url)) {
                    Navn.from().to(Uri.parse(url))
                }

                DataTrackUtil.click("/1688ai.aimain.msg.popup",
                    mapOf("url" to (url ?: ""), "messageId" to (messageId ?: ""),
                        "messageIdNeedReportRead" to
                                (messageIdNeedReportRead
                                    ?: ""), "icon" to (icon ?: ""), "title" to (title
                            ?: ""), "rightText" to (rightText ?: "")))
                popupWindow.dismiss()

            }

            popupWindow.animationStyle = R.style.PopupAnimation

            inflate.elevation = DisplayUtil.dipToPixel(8F).toFloat()
            // Setting this to false after construction means the banner does not take key focus
            // away from the activity underneath.
            popupWindow.isFocusable = false
            DataTrackUtil.expo(
                "/1688ai.aimain.msg.popup",
                mapOf("url" to (url ?: ""), "messageId" to (messageId ?: ""),
                    "messageIdNeedReportRead" to (messageIdNeedReportRead ?: ""),
                    "icon" to (icon ?: ""), "title" to (title ?: ""),
                    "rightText" to (rightText ?: "")))
            // Posting defers the show until the decor view has been laid out and attached, because
            // showAtLocation anchors to that view's window.
            window.decorView.post {
                popupWindow.showAtLocation(window.decorView, Gravity.TOP or Gravity.CENTER, 0,
                    DisplayUtil.dipToPixel(10F))
            }
            // The duration is in milliseconds; null or non-numeric text such as "6s" falls back to
            // 6000.
            val duration = showDuration?.toLongOrNull() ?: 6000L
            // 页面窗口移除时关闭弹窗
            window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                }

                override fun onViewDetachedFromWindow(v: View) {
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                }
            })
            Handler_.getInstance().postDelayed({
                // 弹窗仍在显示且Activity可用时，关闭弹窗
                if (popupWindow.isShowing && !isFinishing) {
                    popupWindow.dismiss()
                }
            }, duration)
        }

    }
}
