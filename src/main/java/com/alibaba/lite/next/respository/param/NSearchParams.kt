/*
 * Holds the search type and word count, both as nullable strings with defaults, the count being
 * "5".
 */
package com.alibaba.lite.next.respository.param

data class NSearchParams(
    var search_type : String? = "shaded_word",
    var word_cnt : String? = "5"
)
