/*
 * Pairs a shop tag token with mutable start and end offsets.
 */
package com.alibaba.lite.widget.input

data class TokenRange(val token: InputToken.ShopTag, var start: Int, var end: Int)
