/*
 * A vertical LinearLayout that shows a CyberAdapter's items as its direct children, with no
 * recycling pool, so each child's index matches its adapter position. Assigning the adapter moves
 * a private data observer onto it. Each notification first calls the overridable update() hook,
 * then creates, rebinds or removes children through change() and the adapter's create, bind,
 * attach and detach callbacks. Holders are found again through the R.id.cyber_view_holder tag on
 * their item views. Item attach and detach events go to the CyberContext view lifecycle with this
 * column's node id, and onDestroy releases that context.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.adapter.CyberAdapter
import com.alibaba.wireless.cyber.v2.adapter.CyberDataObserver
import com.alibaba.wireless.cyber.v2.context.CyberContext

open class CyberColumn(private val cyberNodeId: String, context: Context, private var cyberContext: CyberContext) :
    LinearLayout(context), CyberView {

    /**
     * The range handlers skip a notification whose end passes the item count (the child count for
     * removals) instead of throwing, and onChanged reconciles every child against the current item
     * count.
     */
    private val observer: CyberDataObserver = object : CyberDataObserver {
        override fun onChanged() {
            if (adapter != null) {
                update()
                var childCount = childCount
                val itemCount = adapter!!.getItemCount()
                val indexs = mutableListOf<Int>()
                // Children below itemCount are rebound or replaced in place, and the rest are only
                // recorded: 5 children and 3 items rebinds 0..2 and marks 3 and 4.
                for (i in 0 until childCount) {
                    if (i < itemCount) {
                        change(i)
                    } else {
                        indexs.add(i)
                    }
                }
                //移除多余的
                for (index in indexs.asReversed()) {
                    // Removing from the highest index down keeps the smaller saved indices valid.
                    // The holder tag is read before removal because afterwards that index points
                    // at another child.
                    val removedHolder = getChildAt(index)?.getTag(R.id.cyber_view_holder)
                    removeViewAt(index)
                    if (removedHolder is ColumnItemViewHolder) {
                        adapter!!.onViewDetachedFromWindow(removedHolder)
                    }
                }
                //新增的
                if (itemCount > childCount) {
                    // With more items than children, change() finds no view at childCount and
                    // appends a fresh holder: 4 children and 6 items appends positions 4 and 5.
                    while (childCount < itemCount) {
                        change(childCount)
                        childCount++
                    }
                }
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            if (adapter != null && positionStart + itemCount <= adapter!!.getItemCount()) {
                update()
                for (index in positionStart until positionStart + itemCount) {
                    change(index)
                }
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (adapter != null && positionStart + itemCount <= adapter!!.getItemCount()) {
                update()
                for (index in positionStart until positionStart + itemCount) {
                    // Each new view goes in at its adapter position and shifts later children up
                    // by one, so the next index in the range lines up.
                    val viewHolder = adapter!!.onCreateViewHolder(this@CyberColumn, adapter!!.getItemViewType(index))
                    adapter!!.onBindViewHolder(viewHolder, index)
                    addView(viewHolder.itemView, index)
                    adapter!!.onViewAttachedToWindow(viewHolder)
                    viewHolder.itemView.addOnAttachStateChangeListener(itemAttachStateChangeListener)
                }
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            // Checked against childCount, not getItemCount(), because the adapter has already
            // dropped these items.
            if (adapter != null && positionStart + itemCount <= childCount) {
                update()
                // Walks the range backwards so that removing one child does not shift the ones
                // still to be removed.
                for (index in positionStart + itemCount - 1 downTo positionStart) {
                    val childAt = getChildAt(index)
                    if (childAt != null) {
                        val viewHolder = childAt.getTag(R.id.cyber_view_holder)
                        removeView(childAt)
                        if (viewHolder is ColumnItemViewHolder) {
                            adapter!!.onViewDetachedFromWindow(viewHolder)
                        }
                    }
                }
            }
        }
    }

    var adapter: CyberAdapter<ColumnItemViewHolder>? = null
        set(value) {
            // Unregistering first stops the previous adapter from driving this column. Setting a
            // value builds no children until the new adapter sends a notification.
            field?.unregisterAdapterDataObserver(observer)
            field = value
            field?.registerAdapterDataObserver(observer)
        }

    init {
        //设置nodeId
        setTag(R.id.cyber_node, cyberNodeId)
        //设置方向
        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The column's own attach and detach events reach the context's view lifecycle.
        addOnAttachStateChangeListener(cyberContext.lifecycle.viewLifecycle)
    }

    override fun onCreate() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
        cyberContext.release()
    }

    /**
     * 数据更新回调
     */
    protected open fun update() {

    }

    /**
     * 进行更新指定位置
     */
    protected open fun change(position: Int) {
        if (adapter == null) {
            return
        }
        val view = getChildAt(position)
        val viewHolder = view?.getTag(R.id.cyber_view_holder)
        //大致思路就是复用,或者新增
        val viewType = adapter!!.getItemViewType(position)
        // The holder is reused only if it was created for the same view type. A missing child, a
        // null type or a different type takes the create path.
        if (viewHolder != null && viewHolder is ColumnItemViewHolder && viewHolder.viewType != null && viewHolder.viewType!! == viewType) {
            //复用
            (adapter as CyberAdapter<ColumnItemViewHolder>).onBindViewHolder(viewHolder, position)
        } else {
            //新增,然后移除旧的
            val newViewHolder = adapter!!.onCreateViewHolder(this@CyberColumn, viewType)
            adapter!!.onBindViewHolder(newViewHolder, position)
            //添加
            addView(newViewHolder.itemView, position)
            adapter!!.onViewAttachedToWindow(newViewHolder)
            newViewHolder.itemView.addOnAttachStateChangeListener(itemAttachStateChangeListener)
            if (view != null) {
                //移除旧的
                removeView(view)
                if (viewHolder is ColumnItemViewHolder) {
                    (adapter as CyberAdapter<ColumnItemViewHolder>).onViewDetachedFromWindow(viewHolder)
                }
            }
        }
    }

    override fun findNodeById(nodeId: String): View? {
        return super<CyberView>.findNodeById(nodeId)
    }

    /**
     * One instance is shared by all item views. It reads the holder tag when the event fires, so
     * the node and position it reports are the ones last bound.
     */
    private val itemAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            val node = v.getTag(R.id.cyber_view_holder)
            if (node is ColumnItemViewHolder) {
                cyberContext.lifecycle.viewLifecycle.onItemViewAttachedToWindow(cyberNodeId, node.itemView, node.node, node.position)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            val node = v.getTag(R.id.cyber_view_holder)
            if (node is ColumnItemViewHolder) {
                cyberContext.lifecycle.viewLifecycle.onItemViewDetachedFromWindow(cyberNodeId, node.itemView, node.node, node.position)
            }
        }
    }
}
