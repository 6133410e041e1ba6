/*
 * Computes a DiffUtil result for two lists through DiffCallback and pairs it with the callback's
 * notSameCount in a CyberDiffResult.
 */
package com.alibaba.wireless.cyber.v2.view

import androidx.recyclerview.widget.DiffUtil

/**
 * 用于比较
 */
open class CyberDiffUtil {

    /**
     * 这类的实现就是用于进行比较两个list数据
     */
    open fun calculateListDiff(oldList: List<Any>, newList: List<Any>): CyberDiffResult {
        val callback = DiffCallback(oldList, newList)
        val diffResult = DiffUtil.calculateDiff(callback)
        return CyberDiffResult(diffResult, callback.notSameCount)
    }
}
