/*
 * Binds a single history entry row. updateData shows the title passed through trimNewLines, a
 * fixed trailing icon, and the item's own leading icon when iconUrl is non-empty, then logs an
 * exposure event. Tapping opens the action URL, with a submit timestamp appended, behind a login
 * check. It also records a click event, a search box click carrying whether the leading icon was
 * shown, and an inputSearch log line.
 */
package com.alibaba.lite.view.newinput

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.lite.common.trimNewLines
import com.alibaba.lite.common.UTUtils
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NewInputHistoryItemBean
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView

class NewInputHistoryNormalViewHolder(
    itemView: View,
    private val scene: String
) : RecyclerView.ViewHolder(itemView) {
    private val llItem: View = itemView.findViewById(R.id.ll_new_input_history_item)

    private val tvTitle: TextView = itemView.findViewById(R.id.tv_new_input_history_item_title)

    private val ivEndIcon: AlibabaImageView =
        itemView.findViewById(R.id.iv_new_input_history_item_icon_end)

    private val ivStartIcon: AlibabaImageView =
        itemView.findViewById(R.id.iv_new_input_history_item_icon_start)

    private val imageService =
        ServiceManager.get(ImageService::class.java)

    fun updateData(data: NewInputHistoryItemBean, position: Int) {
        // Only the displayed text is trimmed; all tracking below sends the raw title.
        tvTitle.text = data.title.trimNewLines()
        imageService.bindImage(
            ivEndIcon,
            "https://gw.alicdn.com/imgextra/i2/O1CN01nVNtVo271bTTIgART_!!6000000007737-2-tps-30-30.png"
        )

        // The click listener captures this value, so has_pic reflects whether this bind showed a
        // leading icon.
        var isHasPic = false
        if (data.iconUrl.isNotEmpty()) {
            isHasPic = true
            imageService.bindImage(ivStartIcon, data.iconUrl)
            ivStartIcon.visibility = View.VISIBLE
        } else {
            isHasPic = false
            // Visibility is set in both branches because a recycled holder may still show an icon
            // from its previous item.
            ivStartIcon.visibility = View.GONE
        }

        DataTrackUtil.expo(
            "/1688ai.sug.history.single",
            mutableMapOf<String, String>(
                "se_query" to data.title,
                "position" to position.toString(),
                "scene" to scene
            )
        )

        llItem.setOnClickListener {
            // The tap time in milliseconds is appended with "&", so actionUrl is expected to
            // already carry a query string. For example, ...?q=a becomes
            // ...?q=a&input_submit_timestamp= followed by that time.
            val time = System.currentTimeMillis()
            LoginChecker.gotoUrlWithLoginCheck(
                data.actionUrl + "&input_submit_timestamp=$time",
                itemView.context,
                true,
                true,
                true
            )
            DataTrackUtil.click(
                "/1688ai.sug.history.single", mutableMapOf<String, String>(
                    "se_query" to data.title,
                    "position" to position.toString(),
                    "scene" to scene
                )
            )

            UTUtils.searchBoxClick(
                mapOf(
                    "se_query" to data.title,
                    "word_source" to "history",
                    "se_keyword" to data.title,
                    "scene" to scene,
                    "has_pic" to isHasPic.toString(),
                    "keyword_type" to "USER_INPUT"
                )
            )

            SLSLog.log(
                "inputSearch",
                mapOf(
                    "queryWord" to data.title,
                    "inputScene" to scene,
                    "source" to "history"
                )
            )
        }

    }
}
