/*
 * Holds optional hint text for the home page, null when absent.
 */
package com.alibaba.lite.next.respository.dto

data class HomePageProtocol(
    val hintText: String?
)
