/*
 * Holds the API name, version, flags, app id and search params that are passed to
 * MtopBusiness.build as the request object for the recommend call.
 */
package com.alibaba.lite.search.result.repository

import mtopsdk.mtop.domain.IMTOPDataObject

class SRPRequest : IMTOPDataObject {
    var API_NAME = "mtop.relationrecommend.WirelessRecommend.recommend"
    var VERSION = "2.0"
    var NEED_ECODE = false
    var NEED_SESSION = false
    var appId: String = "32517"
    var params: QuickSearchParams? = null
    var isGray: String? = "false"
}
