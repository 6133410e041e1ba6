/*
 * Request object for the MTOP homepage carousel card click call; the API name and version select
 * the endpoint.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.NewHomeSearchCarouselClickParams

import mtopsdk.mtop.domain.IMTOPDataObject

class NextCarouselClickRequest: IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    var API_NAME = "mtop.1688.aiapp.homepage.carousel.card.click"
    var VERSION = "1.0"
    var isGray = "false"
    /**
     * Empty until set; params carries the rest of the click data.
     */
    var cardId: String = ""

    var params: NewHomeSearchCarouselClickParams = NewHomeSearchCarouselClickParams()
}
