/*
 * Type strings that are compared with each filter bean's type. The converter handles price,
 * quantity and tree choices specially and treats any other selected type as a nested choice.
 */
package com.alibaba.lite.search.result.view.filter.filter

/**
 * 拍立搜筛选类型
 *
 */
interface FilterShowType {
    companion object {
        const val GROUP_CHOICE = "group-choice"
        const val MULTIMRTAID = "multi-meta-id"
        const val PRICE_CHOICE = "price-choice"
        const val QUANTITY_CHOICE = "quantity-choice"
        const val SKIP_CHOICE = "skip-choice"
        const val TILED_CHOICE = "tiled-choice"
        const val TREE_CHOICE = "tree-choice"
    }
}
