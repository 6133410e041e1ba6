/*
 * Describes a call to the RPA task info query API, version 1.0. It carries a nullable task id that
 * defaults to an empty string and a fresh CloudDesktopParams.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.CloudDesktopParams
import mtopsdk.mtop.domain.IMTOPDataObject

class CloudDesktopRequest : IMTOPDataObject {
    val NEED_ECODE: Boolean = false
    val NEED_SESSION: Boolean = false
    val API_NAME: String = "mtop.1688.next.rpa.task.info.get"
    val VERSION: String = "1.0"

    var taskId: String? = ""
    var params: CloudDesktopParams = CloudDesktopParams()
}
