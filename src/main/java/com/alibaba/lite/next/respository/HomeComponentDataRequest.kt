/*
 * Request object for the MTOP homepage component data call; the API name and version select the
 * endpoint.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.HomeComponentDataParams

import mtopsdk.mtop.domain.IMTOPDataObject

class HomeComponentDataRequest: IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    var API_NAME = "mtop.1688.aiapp.homepage.component.data"
    var VERSION = "1.0"
    var isGray = "false"
    /**
     * Empty until a caller sets it, and the same holds for spmc.
     */
    var componentName: String = ""
    var spmc: String = ""

    var params: HomeComponentDataParams = HomeComponentDataParams()
}
