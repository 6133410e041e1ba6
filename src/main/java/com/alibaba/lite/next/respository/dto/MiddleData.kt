/*
 * Wraps a required, non-null list of SubscribeWord items as one immutable value.
 */
package com.alibaba.lite.next.respository.dto

data class MiddleData(
    val subscribeWordList: List<SubscribeWord>,
)
