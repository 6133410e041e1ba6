/*
 * Holds one item view and its bound position; constructing it with a null view throws
 * IllegalArgumentException.
 */
package com.alibaba.lite.search.result.view.adapter

import android.view.View

abstract class QViewHolder(
    var itemView: View?,
) {

    init {
        if (itemView == null) {
            throw IllegalArgumentException("itemView may not be null")
        }
    }

    var mPosition = 0
    var mLevel = 0
}
