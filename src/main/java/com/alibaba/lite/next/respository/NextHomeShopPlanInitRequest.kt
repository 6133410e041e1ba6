/*
 * Request object for the shop-plan init call. It sends a NewHomeRequestParams payload, a gray flag
 * and an app id to the recommend API at version 2.0, with the encoding and session flags off.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.NewHomeRequestParams
import mtopsdk.mtop.domain.IMTOPDataObject

class NextHomeShopPlanInitRequest : IMTOPDataObject {
    val API_NAME = "mtop.relationrecommend.WirelessRecommend.recommend"

    val VERSION = "2.0"

    var NEED_ECODE = false
        private set

    var NEED_SESSION = false
        private set

    var params:NewHomeRequestParams = NewHomeRequestParams()

    var isGray: String = "false"

    val appId: String = "YOUR_APP_ID"
}
