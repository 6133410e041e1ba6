/*
 * Called by the city list when a child is tapped, carrying the province's new flag, the child, its
 * new state, its position and any child deselected by the tap.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean

interface OnRightChildClick {

    fun onChildClick(
        parentPosition: Int,
        parentSelect: Boolean,
        child: ImageFilterBean,
        targetSelect: Boolean,
        chidPosition: Int,
        unSelectChild: ImageFilterBean?
    );

}
