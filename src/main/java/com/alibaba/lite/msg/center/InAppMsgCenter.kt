package com.alibaba.lite.msg.center

import android.app.Activity
import android.text.TextUtils
import com.alibaba.lite.msg.model.SystemMessage
import com.alibaba.lite.popup.InAppNotifyUtil
import com.taobao.application.common.ApmManager
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Holds messages that wait for the main page. addPendingMessage keeps at most one, so a newer
 * message replaces an older unshown one.
 */
object InAppMsgCenter {
    private val pendingMessages = ConcurrentLinkedQueue<SystemMessage>()

    // 添加消息
    fun addPendingMessage(message: SystemMessage) {
        // 清空所有已存在的消息，确保队列中至多只有一条消息
        clearAllMessages()
        
        pendingMessages.offer(message)
    }

    // 获取消息
    fun pollFirstMessage(): SystemMessage? {
        return pendingMessages.poll()
    }

    fun getAllMessages(): List<SystemMessage> {
        return pendingMessages.toList()
    }

    fun clearAllMessages() {
        pendingMessages.clear()
    }

    // 获取消息数量
    fun getMessageCount(): Int {
        return pendingMessages.size
    }

    // 是否有等待展示的消息
    fun hasPendingMessages(): Boolean {
        return pendingMessages.isNotEmpty()
    }
    
    // 显示pending的消息
    @JvmStatic
    fun onShowPendingMessage() {
        // Pending messages stay queued until the top activity's simple class name is
        // "AIMainActivity"; on any other page they wait for a later call.
        if (InAppMsgCenter.hasPendingMessages()) {
            val topActivity = ApmManager.getTopActivity()
            // 只有当前页面是AIMainActivity时才展示消息
            if (topActivity != null && !topActivity.isFinishing && topActivity.javaClass.simpleName == "AIMainActivity") {
                // 从队列中取出消息并展示
                val message = InAppMsgCenter.pollFirstMessage()
                if (message != null) {
                    InAppMsgCenter.showMsg(topActivity, message)
                }
                // Clearing after the poll also discards anything offered in the meantime, so the
                // queue is empty once a message has been shown here.
                InAppMsgCenter.clearAllMessages()
            }
        }
    }

    /**
     * Arriving messages are shown at once on the current page and never enter the pending queue.
     * On the two cloud desktop pages they are dropped, not deferred.
     */
    @JvmStatic
    fun onNewMessageArrive(message: SystemMessage) {
        // 展示逻辑
        val topActivity = ApmManager.getTopActivity()
        if (topActivity != null && !topActivity.isFinishing) {
            
            if (topActivity.javaClass.simpleName == "CloudDesktopPreviewActivity" ||
                topActivity.javaClass.simpleName == "CloudDesktopTakeControlActivity") {
                // 云桌面页面不展示消息
            } else {
                InAppMsgCenter.showMsg(topActivity, message)
            }
        }
    }

    /**
     * Fields from appInnerSlightToast override the message's own values only when non-empty, since
     * TextUtils.isEmpty treats null and "" alike. Without that block the subtitle stays empty, the
     * right text is "点击查看" and showDuration is the string "6000".
     */
    private fun showMsg(activity: Activity, message : SystemMessage) {
        var leftImageUrl = message.notifyIconUrl
        var title = message.title
        var jumpUrl = message.detailUrl
        var subTitle = ""
        var rightEndText = "点击查看"
        var showDuration = "6000"
        if (message.exts != null
            && message.exts.bizData != null
            && message.exts.bizData.appInnerSlightToast != null) {
            val appInnerSlightToast = message.exts.bizData.appInnerSlightToast
            leftImageUrl = if (!TextUtils.isEmpty(appInnerSlightToast.leftImageUrl)) appInnerSlightToast.leftImageUrl else leftImageUrl
            rightEndText = if (!TextUtils.isEmpty(appInnerSlightToast.rightEndText)) appInnerSlightToast.rightEndText else rightEndText
            title = if (!TextUtils.isEmpty(appInnerSlightToast.title)) appInnerSlightToast.title else title
            jumpUrl = if (!TextUtils.isEmpty(appInnerSlightToast.jumpUrl)) appInnerSlightToast.jumpUrl else jumpUrl
            subTitle = if (!TextUtils.isEmpty(appInnerSlightToast.subTitle)) appInnerSlightToast.subTitle else subTitle
            showDuration = if (!TextUtils.isEmpty(appInnerSlightToast.showDuration)) appInnerSlightToast.showDuration else showDuration
        }

        var messageId = ""
        var messageIdNeedReportRead = ""
        // 消息ID相关参数
        if (message.exts != null && message.exts.bizData != null) {
            messageId = message.exts.bizData.messageId
            messageIdNeedReportRead = message.exts.bizData.messageIdNeedReportRead
        }

        InAppNotifyUtil.showInAppNotification(
            activity,
            leftImageUrl,
            title,
            subTitle,
            jumpUrl,
            rightEndText,
            messageId,
            messageIdNeedReportRead,
            showDuration)
    }
}
