/*
 * Renders channel items as selectable RecyclerView rows, highlighting the row at selectedIndex by
 * text color and background. Callers push data with updateChannels, move the highlight with
 * setSelectedIndex and register a click callback. A click does not change the selection here: it
 * only reports the bound position and item to the listener and logs a click event. Every bind also
 * logs an exposure event for that channel.
 */
package com.alibaba.lite.next.view.tab

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.image.fresco.view.AlibabaImageView

class TabChannelAdapter : RecyclerView.Adapter<TabChannelAdapter.ChannelViewHolder>() {

    private var channels: List<ChannelItem> = emptyList()
    private var selectedIndex = 0
    private var onChannelClickListener: ((Int, ChannelItem) -> Unit)? = null

    fun getSelectedIndex(): Int = selectedIndex

    /**
     * Returns null only when index is at or past the end, e.g. with 3 channels index 3 gives null.
     */
    fun getCurrentChannel(index: Int): ChannelItem? = if (index < channels.size) {
        channels[index]
    } else {
        null
    }

    fun updateChannels(newChannels: List<ChannelItem>) {
        this.channels = newChannels
        // Full refresh because the new list may differ in size; selectedIndex is not reset, so it
        // keeps the same position in the new list.
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        val oldIndex = selectedIndex
        selectedIndex = index
        // Both old and new rows must rebind so the old row loses its highlight; if the index is
        // unchanged, the same row is notified twice.
        notifyItemChanged(oldIndex)
        notifyItemChanged(selectedIndex)
    }

    fun setOnChannelClickListener(listener: (Int, ChannelItem) -> Unit) {
        this.onChannelClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tab_channel, parent, false)
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        val isSelected = position == selectedIndex
        holder.bind(channel, isSelected)

        // Logged on each bind, so a row that scrolls back into view is counted again.
        DataTrackUtil.expo("/1688ai.aimain.BOfeeds.channel", hashMapOf("channel_id" to channel.channelSource))
        holder.itemView.setOnClickListener {
            // Position is captured at bind time, so the listener gets the position from the latest
            // bind of this holder.
            onChannelClickListener?.invoke(position, channel)
            DataTrackUtil.click(
                "/1688ai.aimain.BOfeeds.channel",
                hashMapOf("channel_id" to channel.channelSource)
            )
        }
    }

    override fun getItemCount(): Int = channels.size

    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val iconView: AlibabaImageView = itemView.findViewById(R.id.iv_channel_icon)
        private val nameView: TextView = itemView.findViewById(R.id.tv_channel_name)

        fun bind(channel: ChannelItem, isSelected: Boolean) {
            // Visibility is set on both branches because recycled holders keep the state of the
            // row they showed before.
            if (channel.iconUrl != null && channel.iconUrl.isNotEmpty()) {
                iconView.visibility = View.VISIBLE
                iconView.setImageUrl(channel.iconUrl)
            } else {
                iconView.visibility = View.GONE
            }
            nameView.text = channel.showWord

            // Color and background are set on every bind for the same recycling reason, so a
            // reused selected row never stays highlighted.
            nameView.setTextColor(
                if (isSelected) {
                    Color.parseColor("#ffFF5B00")
                } else {
                    Color.parseColor("#333333")
                }
            )
            itemView.setBackgroundResource(
                if (isSelected) R.drawable.bg_channel_selected
                else R.drawable.bg_channel_unselected
            )
        }
    }
}
