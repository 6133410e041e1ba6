/*
 * Request holder with one nullable query string that starts empty rather than null.
 */
package com.alibaba.lite.next.respository.param

data class NAIResearchPreCheckParams(
    var queryWord: String? = ""
)
