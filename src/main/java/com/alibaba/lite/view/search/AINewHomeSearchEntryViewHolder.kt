/*
 * Binds one search entry tile: the title is shown, an exposure event is logged under the tracking
 * name looked up by the entry's action name, and a click opens the action URL with or without a
 * login requirement and then logs a click event carrying the current login state.
 */
package com.alibaba.lite.view.search

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.common.Constants
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.lite.util.DataTrackUtil
import com.alibabacloud.rum.android.sdk.track.TrackInstrument

class AINewHomeSearchEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        // Registers the item view with the click tracking instrument once, when the holder is
        // created.
        TrackInstrument.trackViewOnClick(javaClass, itemView)
    }

    private val tvTitle = itemView.findViewById<TextView>(R.id.tv_home_search_middle_item_title)
    private val container = itemView.findViewById<LinearLayout>(R.id.layout_home_search_entry_item)

    fun updateData(data: HomeComponentDataResponse.NewHomeSearchEntryItem?) {
        tvTitle.text = data?.title ?: ""
        val key = data?.actionName ?: ""
        DataTrackUtil.expo(Constants.searchEntryMap[key].toString())
        container.setOnClickListener {
            data?.actionUrl?.let { actionUrl ->
                if (data.needLogin != null && data.needLogin != true) {
                    LoginChecker.gotoUrlWithLoginCheck(
                        actionUrl,
                        itemView.context,
                        needLogin = false,
                        needTryLimit = false,
                        limitLogin = false
                    )
                } else {
                    LoginChecker.gotoUrlWithLoginCheck(
                        actionUrl,
                        itemView.context,
                        needLogin = true,
                        needTryLimit = true,
                        limitLogin = false
                    )
                }
                // This runs only when an action URL exists and after navigation is started, so a
                // click on an entry without a URL logs nothing.
                DataTrackUtil.click(
                    Constants.searchEntryMap[key].toString(),
                    mutableMapOf(
                        "islogin" to LoginChecker.isLogin().toString()
                    )
                )
            }
        }
    }
}
