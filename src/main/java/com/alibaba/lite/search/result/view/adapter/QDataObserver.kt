/*
 * Base callback with empty defaults, so subclasses override only the notifications they need.
 */
package com.alibaba.lite.search.result.view.adapter

open class QDataObserver {
    open fun onChanged() {}

    open fun onItemChanged(positionStart: Int, itemCount: Int) {}
}
