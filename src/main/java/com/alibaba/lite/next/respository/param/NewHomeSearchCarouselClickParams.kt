/*
 * Carries a nullable card id that defaults to an empty string.
 */
package com.alibaba.lite.next.respository.param

data class NewHomeSearchCarouselClickParams(
    var cardId : String? = "",
)
