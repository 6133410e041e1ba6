/*
 * Writes KMM log lines to tlog at info level, with the module as tag and "kmm" as the second
 * argument. It also starts an upload through LogFileUploadManager with prefix "kmm", passing
 * extraInfo converted by convert2StringString.
 */
package com.alibaba.wireless.cbukmmcommon.log

import com.alibaba.wireless.cbukmmcommon.convert2StringString
import com.alibaba.wireless.util.AppUtil
import com.taobao.tao.log.upload.LogFileUploadManager

/**
 *TLog日志打印
 */
object TLog {
    fun log(module: String = "default", content: String) {
        com.taobao.tao.log.TLog.logi(module, "kmm", content)
    }

    /**
     * 上报kmm日志文件
     * @param extraInfo 上报附带的额外信息
     */
    fun upload(extraInfo: Map<Any, *>) {
        LogFileUploadManager(AppUtil.getApplication()).uploadWithFilePrefix("kmm","kmm_101",convert2StringString(extraInfo),null)
    }
}
