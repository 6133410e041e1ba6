/*
 * Compares two nullable item lists for RecyclerView's DiffUtil, and treats a null list as empty.
 * areItemsTheSame decides item identity: Component items by their Template, and other items by
 * equals. areContentsTheSame then compares Component data or uses plain equality, and it counts
 * each mismatch in notSameCount. That count grows while a diff runs, so it is read after the
 * calculation ends.
 */
package com.alibaba.wireless.detail_ng.cyber

import androidx.recyclerview.widget.DiffUtil
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

class DiffCallback(
    private val oldList: List<Any>?,
    private val newList: List<Any>?
) : DiffUtil.Callback() {
    /**
     * Number of areContentsTheSame calls that returned false. Nothing here resets it, so it totals
     * mismatches over the instance's whole life.
     */
    var notSameCount: Int = 0
        private set

    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A missing list or an out-of-range position returns false rather than throwing.
        if (oldList == null || newList == null || oldList.size <= oldItemPosition || newList.size <= newItemPosition) {
            return false
        }
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem == null || newItem == null) {
            return false
        }
        // Items of different runtime classes never count as the same item, for example a Component
        // beside any other type.
        if (oldItem.javaClass != newItem.javaClass) {
            return false
        }
        if (oldItem is Component && newItem is Component) {
            var ret = false
            // If either Template is null, the Components are different items. Example: two native
            // templates with the same componentType but different templateUrl still match through
            // the first branch. Non-native templates must also have equal templateUrl, version and
            // arrangement.
            if (oldItem.getTemplate() != null && newItem.getTemplate() != null) {
                // native components only need the same component type; others must match the whole template
                if (oldItem.getTemplate()!!.renderType == "native" && newItem.getTemplate()!!.renderType == "native" &&
                    oldItem.getTemplate()!!.componentType == newItem.getTemplate()!!.componentType
                ) {
                    ret = true
                } else if (oldItem.getTemplate()!!.componentType == newItem.getTemplate()!!.componentType &&
                    oldItem.getTemplate()!!.templateUrl == newItem.getTemplate()!!.templateUrl &&
                    oldItem.getTemplate()!!.version == newItem.getTemplate()!!.version &&
                    oldItem.getTemplate()!!.arrangement == newItem.getTemplate()!!.arrangement
                ) {
                    ret = true
                }
            }
            return ret
        } else {
            return oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldList == null || newList == null || oldList.size <= oldItemPosition || newList.size <= newItemPosition) {
            return false
        }
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem.javaClass != newItem.javaClass) {
            return false
        }
        return if (oldItem is Component && newItem is Component) {
            // Only getData() decides content equality here; template differences are settled in
            // areItemsTheSame.
            val equals = oldItem.getData() == newItem.getData()
            if (!equals) {
                notSameCount++
            }
            equals
        } else {
            val equals = oldItem == newItem
            if (!equals) {
                notSameCount++
            }
            equals
        }
    }
}
