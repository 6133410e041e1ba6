/*
 * Request object that ends an RPA task. NextRepository.endRpaTask sets all three of its task
 * fields, replacing the FAIL status and default reason given here.
 */
package com.alibaba.lite.next.respository

import mtopsdk.mtop.domain.IMTOPDataObject

class RPATaskEndRequest : IMTOPDataObject {

    var NEED_ECODE  = false
        private set

    var NEED_SESSION  = false
        private set

    val API_NAME = "mtop.1688.next.rpa.task.end"

    val VERSION = "1.0"

    //要终止的任务id
    var taskId : String? = ""

    //任务状态
    var status : String?  = "FAIL"

    //结束原因
    var failReason : String? = "用户主动结束任务"
}
