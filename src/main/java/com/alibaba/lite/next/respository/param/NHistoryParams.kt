/*
 * Holds a nullable request scene that defaults to a fixed scene string when omitted.
 */
package com.alibaba.lite.next.respository.param

data class NHistoryParams(
    var requestScene: String? = "SEARCH_INPUT_PAGE"
)
