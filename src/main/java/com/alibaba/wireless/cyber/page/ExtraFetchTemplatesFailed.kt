/*
 * Logs a failed template download at error level and takes no other action.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.log.CyberLog

internal object ExtraFetchTemplatesFailed : (String) -> Unit {
    override fun invoke(errorMsg: String) {
        CyberLog.e("template downloaded Failed $errorMsg")
    }
}
