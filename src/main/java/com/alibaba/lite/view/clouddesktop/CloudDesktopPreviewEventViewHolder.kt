/*
 * Binds one cloud desktop preview event row in a RecyclerView. updateData loads the icon through
 * Phenix and shows the name. The name is a dimmer, partly transparent white when status is
 * "unstart", and plain white otherwise.
 */
package com.alibaba.lite.view.clouddesktop

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.adapter.CloudDesktopPreviewEvent
import com.taobao.phenix.intf.Phenix

class CloudDesktopPreviewEventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.iv_preview_event_icon)

    private val textView: TextView = itemView.findViewById(R.id.tv_preview_event_name)

    fun updateData(data: CloudDesktopPreviewEvent, position: Int) {
        // A null or empty icon skips the load and clears imageView.
        data.icon?.takeIf { it.isNotEmpty() }?.also {
            Phenix.instance().load(it).into(imageView)
        } ?: imageView.setImageDrawable(null)
        textView.text = data.name;
        if (data.status == "unstart") { //未开始
            textView.setTextColor(Color.parseColor("#66FFFFFF"))
        } else {
            // The color is reset here because a recycled holder may still carry the dimmed color
            // from an earlier row.
            textView.setTextColor(Color.WHITE)
        }
    }
}
