/*
 * Feeds album items to a RecyclerView, with one AlbumItemView per row, and routes item taps to the
 * listener. setData replaces the list and refreshes every row.
 */
package com.alibaba.wireless.video.tool.practice.business.albumcollect

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wireless.video.tool.practice.common.ui.CommonDataAdapter
import com.alibaba.wireless.video.tool.practice.common.ui.CommonViewHolder

/**
 * 合集列表页 Adapter
 */
class AlbumFeedAdapter(itemListener: IAlbumItemViewListener) : CommonDataAdapter<AlbumCollectBean>() {
    private val mItemListener: IAlbumItemViewListener

    /**
     * Keeps the caller's list reference, so later changes to that list show up only after another
     * notify call.
     */
    fun setData(list: MutableList<AlbumCollectBean>) {
        mList = list
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.context
        val albumItemView = AlbumItemView(context)
        return CommonViewHolder(albumItemView)
    }
    
    /**
     * Holders come only from onCreateViewHolder, so the cast to AlbumItemView holds. The click
     * lambda reads mList at the position captured at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommonViewHolder<*>) {
            val albumCommonViewHolder = holder as CommonViewHolder<AlbumCollectBean>
            val albumItemView = albumCommonViewHolder.itemView as AlbumItemView
            albumItemView.bindData(mList[position])
            albumItemView.setOnClickListener() {
                mItemListener.onItemClick(mList[position])
            }
        }
    }

    init {
        mItemListener = itemListener
    }
}
