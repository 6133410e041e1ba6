/*
 * Request object for the MTOP WirelessRecommend call, which fetches recommended words with
 * NSearchParams.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.NSearchParams

import mtopsdk.mtop.domain.IMTOPDataObject

class NextHomeRecWordRequest : IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    private val TAG = "NextRequest"
    val API_NAME = "mtop.relationrecommend.WirelessRecommend.recommend"
    /**
     * Version 2.0 here, while every other request class shown uses 1.0.
     */
    val VERSION = "2.0"
    val appId = "48789"

    var params: NSearchParams = NSearchParams()
    var isGray = "false"
}
