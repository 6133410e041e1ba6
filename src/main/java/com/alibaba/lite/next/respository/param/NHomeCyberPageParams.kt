/*
 * Carries a single nullable args string that defaults to empty.
 */
package com.alibaba.lite.next.respository.param

data class NHomeCyberPageParams(
    var args : String? = ""
)
