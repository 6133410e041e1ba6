/*
 * String helpers for trimming whitespace and checking an 11-digit number pattern.
 */
package com.alibaba.lite.common

/**
 * 去掉首尾空白字符
 */
fun String.trimNewLines(): String {
    return this.trim()
}

/**
 * 判断手机号
 */
fun String.validPhoneNumber(): Boolean {
    return ("^1[3-9]\\d{9}$").toRegex().matches(this)
}
