/*
 * Extension helpers that set a view's visibility and attach an adapter and layout manager to a
 * RecyclerView in one call. Each visibility helper writes the property only when it differs from
 * the target. The boolean form maps false to gone rather than invisible, so the hidden view also
 * gives up its layout space.
 */
package com.alibaba.lite.search.uikit

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.visible() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun View.gone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

fun View.inVisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

fun View.visibility(visible: Boolean) {
    if (visible) {
        visible()
    } else {
        gone()
    }
}

/**
 * 快速初始化一个RecyclerView的布局样式和实体
 * @param A 对应的RecyclerView的Adapter
 * @param adapter 创建的RecyclerView的一个Adapter的实例
 * @param layoutManager 当前RecyclerView的布局管理器, 默认为LinearLayoutManager.
 */
fun <VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>> RecyclerView.init(
        adapter: A, layoutManager: LinearLayoutManager = LinearLayoutManager(context)
) {
    this.layoutManager = layoutManager
    this.adapter = adapter
}

/**
 * 快速初始化一个RecyclerView的布局样式和实体
 * @param A 对应RecyclerView的Adapter
 * @param adapter 创建的RecyclerView的一个Adapter的实例
 * @param count 顺排GridLayoutManager的数量.
 */
fun <VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>> RecyclerView.init(adapter: A, count: Int) {
    // count becomes the grid's span count, so passing 3 lays the items out three per row in the
    // default vertical grid.
    this.layoutManager = GridLayoutManager(context, count)
    this.adapter = adapter
}
