/*
 * Holds a nullable action name that defaults to SEARCH_TEXT_SEARCH's type string,
 * "TEXT_SEARCH_V2".
 */
package com.alibaba.lite.next.respository.param

data class NewInputRecommendParams(
    var actionName: String? = NewInputRequestPageType.SEARCH_TEXT_SEARCH.type,
)
