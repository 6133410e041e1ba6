/*
 * Compares two lists of nodes for RecyclerView's DiffUtil, either of which may be null. A null
 * list counts as empty. Null entries, or entries of different runtime classes, never match. Two
 * Components are the same item when their templates agree on id, component type, template URL,
 * version and arrangement, and they have the same contents when their data are equal. Other
 * entries use equals for both checks. Each failed content check raises notSameCount.
 */
package com.alibaba.wireless.cyber.v2.view

import androidx.recyclerview.widget.DiffUtil

import com.alibaba.wireless.cyber.v2.model.Component

class DiffCallback(
    private val oldList: List<Any?>?,
    private val newList: List<Any?>?
) :
    DiffUtil.Callback() {

    /**
     * Never reset, so reusing this callback for a second diff adds to the earlier count.
     */
    var notSameCount: Int = 0
        private set

    override fun getOldListSize() = oldList?.size ?: 0

    override fun getNewListSize() = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldList == null || newList == null) {
            return false
        }
        // Out-of-range positions return false instead of throwing.
        if (oldList.size <= oldItemPosition || newList.size <= newItemPosition) {
            return false
        }
        val leftNode = oldList[oldItemPosition]
        val rightNode = newList[newItemPosition]

        if (leftNode == null
            || rightNode == null
            || leftNode::class.java != rightNode::class.java
        ) {
            return false
        }

        //对Component进行特殊处理
        if (leftNode is Component && rightNode is Component) {
            val leftTemplate = leftNode.template
            val rightTemplate = rightNode.template

            // Two Components that both have null templates are treated as different items, so
            // DiffUtil reports a removal and an insertion rather than a change.
            return leftTemplate != null && rightTemplate != null
                    && leftTemplate.id == rightTemplate.id
                    && leftTemplate.componentType == rightTemplate.componentType
                    && leftTemplate.templateUrl == rightTemplate.templateUrl
                    && leftTemplate.version == rightTemplate.version
                    && leftTemplate.arrangement == rightTemplate.arrangement
        }

        return leftNode == rightNode
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldList == null || newList == null) {
            return false
        }
        if (oldList.size <= oldItemPosition || newList.size <= newItemPosition) {
            return false
        }

        val leftNode = oldList[oldItemPosition]
        val rightNode = newList[newItemPosition]
        if (leftNode == null
            || rightNode == null
            || leftNode::class.java != rightNode::class.java
        ) {
            return false
        }

        //对不同类型进行比较的方法，这里只对Component进行判断
        if (leftNode is Component && rightNode is Component) {
            //比较每个图层data内的内容是否相等
            val result = leftNode.data == rightNode.data
            // Only matched items reach here, so this counts changed items, not moved or inserted
            // ones.
            if (!result) {
                notSameCount++
            }
            return result
        }

        val result = leftNode == rightNode
        if (!result) {
            notSameCount++
        }
        return result
    }
}
