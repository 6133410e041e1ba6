/*
 * getItemOffsets reserves size px to the right of and below every cell, and onDraw fills exactly
 * that space. For a cell at left 0, top 0, right 100, bottom 100 with size 4, the fills are (100,
 * 0, 104, 104), the right strip including the corner, and (0, 100, 100, 104), the strip below.
 */
package com.alibaba.lite.search.common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of one size to the right of and below each cell of a grid, painted in one colour. Built
 * through [Builder]: `MultiItemDecoration.Builder().color(c).widthAndHeight(px).build()`.
 */
class MultiItemDecoration private constructor(color: Int, private val size: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, size, size)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are painted; onDraw runs before the items draw, so the fill lies
        // beneath them.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            canvas.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), (child.bottom + size).toFloat(), paint)
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
        }
    }

    class Builder {
        /**
         * Builder defaults: colour 0 is fully transparent, and size 0 adds no gap.
         */
        private var color = 0
        private var size = 0

        fun color(color: Int) = apply { this.color = color }

        fun widthAndHeight(size: Int) = apply { this.size = size }

        fun build() = MultiItemDecoration(color, size)
    }
}
