/*
 * Holds a nullable scene whose default is SEARCH_TEXT_SEARCH's type string, "TEXT_SEARCH_V2".
 */
package com.alibaba.lite.next.respository.param

data class NewDiWenParams(
    var scene: String? = NewInputRequestPageType.SEARCH_TEXT_SEARCH.type,
)
