/*
 * Carries a request to open an input view for a WindVane web view, which may be null; maxImg
 * defaults to 3, not zero.
 */
package com.alibaba.lite.event

import android.taobao.windvane.webview.IWVWebView

class OpenUniInputEvent(
    val webView: IWVWebView?,
    val placeholder: String? = null,
    val keyword: String? = null,
    val sessionId: String? = null,
    val maxImg: Int =  3,
    val leftButtons: List<InputButtonConfig>? = null,
    val rightButtons: List<InputButtonConfig>? = null,
    val extraInfo: ExtraInfo? = null,
    val fromPoint: String? = null
)
