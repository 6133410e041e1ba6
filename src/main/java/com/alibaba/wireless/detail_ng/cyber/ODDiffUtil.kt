/*
 * Computes list diffs with DiffCallback and returns DiffUtil's result together with the callback's
 * mismatch count. The count is read only after calculateDiff has run, because the count fills
 * during the calculation.
 */
package com.alibaba.wireless.detail_ng.cyber

import androidx.recyclerview.widget.DiffUtil
import com.alibaba.wireless.cyber.v2.view.CyberDiffResult
import com.alibaba.wireless.cyber.v2.view.CyberDiffUtil

open class ODDiffUtil : CyberDiffUtil() {
    override fun calculateListDiff(oldList: List<Any>, newList: List<Any>): CyberDiffResult {
        val callback = DiffCallback(oldList, newList)
        val result = DiffUtil.calculateDiff(callback)
        return CyberDiffResult(result, callback.notSameCount)
    }
}
