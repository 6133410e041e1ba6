/*
 * Defines the closed set of events a cloud desktop session can report: a preview-ready result with
 * desktop id, connection ticket and connect time, requests to show one of six login or
 * verification dialogs, a raw JSON status update, and an UNKNOWN fallback.
 */
package com.alibaba.lite.clouddesktop

import com.alibaba.fastjson2.JSONObject

sealed class DesktopEvent {

    /**
     * 1. 准备就绪
     */
    data class PreviewReady(
        val desktopId: String,
        val connectionTicket: String,
        val connectTime: String
    ) : DesktopEvent()
    /**
     * Holds an unrecognized payload as its raw string, so it is kept rather than lost.
     */
    data class UNKNOWN(val data: String) : DesktopEvent()

    // 1. 账号登录
    data class ShowAccountLoginDialog(val loginPlatform: String, val extra: DialogExtra? = null) :
        DesktopEvent()

    // 2. 短信验证码
    data class ShowSmscodeLoginDialog(val loginPlatform: String, val extra: DialogExtra? = null) :
        DesktopEvent()

    // 3. 扫码验证
    data class ShowQRCodeDialog(
        val qrCodeUrl: String,
        val loginPlatform: String,
        val extra: DialogExtra? = null
    ) : DesktopEvent()

    // 4. 绑定手机号
    data class ShowPhoneNumVerifyDialog(val loginPlatform: String, val extra: DialogExtra? = null) :
        DesktopEvent()

    // 5. 用户授权
    data class ShowUserConfirmDialog(val dialogInfo: String) :
        DesktopEvent()

    // 6. ISV验证
    data class ShowISVVerifyDialog(val loginPlatform: String) : DesktopEvent()
    /**
     * Carries the status JSON unparsed, so the receiver reads its fields itself.
     */
    data class StatusUpdate(
        val updateInfo: JSONObject
    ) : DesktopEvent()

}
