/*
 * Describes a call to the RPA task creation API, version 1.0. Task name and extra data are
 * nullable and default to empty strings, and params defaults to a new
 * CloudDesktopTaskIDFetchParams.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.CloudDesktopTaskIDFetchParams
import mtopsdk.mtop.domain.IMTOPDataObject

class CloudDesktopTaskIDFetchRequest : IMTOPDataObject {
    val NEED_ECODE: Boolean = false
    val NEED_SESSION: Boolean = false
    val API_NAME: String = "mtop.1688.next.rpa.task.create"
    val VERSION: String = "1.0"

    var taskName: String? = ""
    var extraData: String? = ""
    var params: CloudDesktopTaskIDFetchParams = CloudDesktopTaskIDFetchParams()
}
