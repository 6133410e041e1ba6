/*
 * Data object sent by the clear button; its fields give the MTOP API name and version.
 */
package com.alibaba.lite.activity.test

import mtopsdk.mtop.domain.IMTOPDataObject

class RPARequest: IMTOPDataObject{
    val NEED_ECODE = false
    val NEED_SESSION = false

    var API_NAME = "mtop.1688.next.running.task.clear"
    var VERSION = "1.0"
    var isGray = "false"

    var params = ""
}
