/*
 * Two kinds of history entry: NORMAL, which NewInputHistoryItemBean uses by default, and ALL.
 */
package com.alibaba.lite.next.adapter

enum class NewInputHistoryItemBeanType{
    NORMAL,ALL
}
