/*
 * Logs a failed page template download at error level; no retry or UI change follows.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.log.CyberLog

internal object PageFetchTemplatesFailed : (String) -> Unit {
    override fun invoke(errorMsg: String) {
        CyberLog.e("template downloaded Failed $errorMsg")
    }
}
