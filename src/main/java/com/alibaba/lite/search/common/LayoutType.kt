/*
 * Declares string constants for layout modes inside a companion, so callers read them as
 * LayoutType.LAYOUT_X.
 */
package com.alibaba.lite.search.common

interface LayoutType {
    companion object {
        const val LAYOUT_FLOAT = "float" //悬浮
        const val LAYOUT_TOP = "top" //置顶
        const val LAYOUT_FOLD = "fold" //折叠展开
        const val LAYOUT_PIN = "pin" //文字piner
        const val LAYOUT_SLOT = "slot" //slot网格
        const val LAYOUT_BOTTOM = "bottom" //bottom
    }
}
