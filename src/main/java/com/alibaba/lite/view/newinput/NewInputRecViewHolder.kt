/*
 * Binds a recommended query row. updateData shows the title, a fixed trailing icon and an optional
 * leading icon, then logs an exposure event. Tapping opens the action URL, with a submit
 * timestamp, behind a login check. It then records click tracking, a search box click marked as
 * recommend, and an inputSearch log line. The scene picks the tracking path for both exposure and
 * click: TEXT_SEARCH_V2 goes to a suggestion history path, and any other scene goes to a showcase
 * path.
 */
package com.alibaba.lite.view.newinput

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.lite.common.UTUtils
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NewInputRecItemBean
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView

class NewInputRecViewHolder(
    itemView: View,
    private val scene: String
) : RecyclerView.ViewHolder(itemView) {

    private val llItem: ConstraintLayout = itemView.findViewById(R.id.ll_new_input_rec_item)

    private val tvTitle: TextView = itemView.findViewById(R.id.tv_new_input_rec_item_title)

    private val ivStartIcon: AlibabaImageView =
        itemView.findViewById(R.id.iv_new_input_rec_item_icon_start)

    private val ivEndIcon: AlibabaImageView =
        itemView.findViewById(R.id.iv_new_input_rec_item_icon_end)

    private val imageService =
        ServiceManager.get(ImageService::class.java)

    fun updateData(data: NewInputRecItemBean, position: Int) {
        tvTitle.text = data.title
        imageService.bindImage(
            ivEndIcon,
            "https://gw.alicdn.com/imgextra/i2/O1CN01nVNtVo271bTTIgART_!!6000000007737-2-tps-30-30.png"
        )

        // The click listener captures this value, so has_pic matches what this bind showed.
        var isHasPic = false
        if (data.iconUrl.isNotEmpty()) {
            isHasPic = true
            imageService.bindImage(ivStartIcon, data.iconUrl)
            ivStartIcon.visibility = View.VISIBLE
        } else {
            isHasPic = false
            // Both branches set visibility because the holder is reused across items.
            ivStartIcon.visibility = View.GONE
        }

        // For example, scene TEXT_SEARCH_V2 logs under the suggestion history path with scene
        // TEXT_SEARCH_V2, while scene X logs under the showcase path with scene X. The click
        // branch below repeats this split and must stay in step with it.
        if (scene == "TEXT_SEARCH_V2") {
            DataTrackUtil.expo(
                "/1688ai.nextinput.suggestion.history", mutableMapOf<String, String>(
                    "se_query" to data.title,
                    "position" to position.toString(),
                    "scene" to "TEXT_SEARCH_V2"
                )
            )
        } else {
            DataTrackUtil.expo(
                "/1688ai.sug.showcase.single", mapOf(
                    "se_query" to data.title,
                    "position" to position.toString(),
                    "scene" to scene
                )
            )
        }

        llItem.setOnClickListener {
            val time = System.currentTimeMillis()
            // The tap time in milliseconds is appended with "&", so actionUrl is expected to
            // already carry a query string.
            LoginChecker.gotoUrlWithLoginCheck(
                data.actionUrl + "&input_submit_timestamp=$time",
                itemView.context,
                true,
                true,
                true
            )

            // this.scene is the same constructor value tested in updateData, so exposure and click
            // always use the same path for a given holder.
            if (this.scene == "TEXT_SEARCH_V2") {
                DataTrackUtil.click(
                    "/1688ai.nextinput.suggestion.history", mutableMapOf<String, String>(
                        "se_query" to data.title,
                        "position" to position.toString(),
                        "scene" to "TEXT_SEARCH_V2"
                    )
                )
            } else {
                DataTrackUtil.click(
                    "/1688ai.sug.showcase.single", mapOf(
                        "se_query" to data.title,
                        "position" to position.toString(),
                        "scene" to scene
                    )
                )
            }

            // word_source and source say recommend here, which separates these rows from the
            // history rows that log "history" to the same calls.
            UTUtils.searchBoxClick(
                mapOf(
                    "se_query" to data.title,
                    "word_source" to "recommend",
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
                    "source" to "recommend"
                )
            )
        }
    }
}
