/*
 * Binds input-box configuration items to rows that show an optional icon and a title, and opens
 * the item's link when a row is tapped. updateData swaps in a new list and rebinds every row.
 * onBindViewHolder then reads that list by position, so the row count and the binding always use
 * the same list.
 */
package com.alibaba.lite.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.nav.Navn
import com.alibabacloud.rum.android.sdk.track.TrackInstrument

class AIInputBoxConfigAdapter : RecyclerView.Adapter<AIInputBoxConfigAdapter.ViewHolder>() {

    /**
     * Fetched once per adapter from the service registry and reused for every row's icon load.
     */
    private val imgService: ImageService = ServiceManager.get(ImageService::class.java)

    private var dataList: List<HomeComponentDataResponse.InputBoxConfigItem> = emptyList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Hands the row view to the tracking instrument once, when the holder is built, rather
            // than on every bind.
            TrackInstrument.trackViewOnClick(javaClass, itemView)
        }

        val ivIcon: AlibabaImageView = itemView.findViewById(R.id.iv_config_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_config_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_input_box_config, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.tvTitle.text = item.title ?: ""

        // Clearing the drawable when there is no icon keeps a recycled row from showing the
        // previous item's image.
        if (!item.icon.isNullOrEmpty()) {
            imgService.bindImage(holder.ivIcon, item.icon)
        } else {
            holder.ivIcon.setImageDrawable(null)
        }

        holder.itemView.setOnClickListener {
            // An item without a jump URL still replaces the row's listener with one that does
            // nothing, so a recycled row never opens an older item's link.
            val jumpUrl = item.jumpUrl ?: return@setOnClickListener
            Navn.from().to(Uri.parse(jumpUrl))
        }
    }

    override fun getItemCount(): Int = dataList.size

    fun updateData(list: List<HomeComponentDataResponse.InputBoxConfigItem>) {
        dataList = list
        notifyDataSetChanged()
    }
}
