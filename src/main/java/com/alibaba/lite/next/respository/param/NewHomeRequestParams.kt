/*
 * Holds a nullable service code that defaults to a fixed service name.
 */
package com.alibaba.lite.next.respository.param

data class NewHomeRequestParams(
    var serviceCode : String? = "headPageService",
)
