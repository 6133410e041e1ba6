/*
 * Binds one carousel entry of the home search header: it shows the bold title, shows an arrow icon
 * only when the entry has an action URL, and on click reports the entry id to the owner before
 * opening the URL through the login check. A recycled holder is rebound with each new item, so
 * every call sets all view state and the listener again.
 */
package com.alibaba.lite.view.search

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.fontmanager.FontManager
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView

class AINewHomeSearchCarouselViewHolder(itemView: View, private val onItemClick: (String) -> Unit) : RecyclerView.ViewHolder(
    itemView
) {

    private val container = itemView.findViewById<ConstraintLayout>(R.id.home_search_header_container)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tv_home_search_header_item_title)
    private val ivArrow = itemView.findViewById<AlibabaImageView>(R.id.iv_home_search_header_item_arrow)

    private val imageService = ServiceManager.get(ImageService::class.java)

    fun updateData(data: HomeComponentDataResponse.NewHomeCarouselItem?) {
        tvTitle.text = data?.title ?: ""
        tvTitle.setTypeface(FontManager.fangYuanFont, Typeface.BOLD)
        // A null item and an empty URL both hide the arrow.
        if (!data?.actionUrl.isNullOrEmpty()) {
            ivArrow?.visibility = View.VISIBLE
            imageService?.bindImage(
                ivArrow,
                "https://gw.alicdn.com/imgextra/i2/O1CN01nVNtVo271bTTIgART_!!6000000007737-2-tps-30-30.png"
            );
        } else {
            ivArrow?.visibility = View.GONE
        }

        // The listener is replaced on each bind so a recycled holder acts on the newest item; a
        // null item reports an empty id and opens nothing.
        container.setOnClickListener {
            onItemClick(data?.id ?: "")
            data?.actionUrl?.let { actionUrl ->
                LoginChecker.gotoUrlWithLoginCheck(actionUrl, itemView.context, false, false, false)
            }
        }
    }
}
