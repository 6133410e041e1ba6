/*
 * Binds the "all history" row. updateData shows the title in bold, binds a fixed icon and logs an
 * exposure event with the title, position and scene. Tapping the row opens the item's action URL
 * behind a login check. It then records a click event, a search box click marked as history with
 * no picture, and an inputSearch log line. The scene given to the constructor is attached to each
 * of these events.
 */
package com.alibaba.lite.view.newinput

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.lite.common.UTUtils
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NewInputHistoryItemBean
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView

class NewInputHistoryAllViewHolder(
    itemView: View,
    private val scene: String
) : RecyclerView.ViewHolder(itemView) {

    private val llItem: View = itemView.findViewById(R.id.ll_new_input_history_item_all)

    private val tvTitle: TextView = itemView.findViewById(R.id.tv_new_input_history_item_title)

    private val ivIcon: AlibabaImageView =
        itemView.findViewById(R.id.iv_new_input_history_item_icon)

    private val imageService =
        ServiceManager.get(ImageService::class.java)

    fun updateData(data: NewInputHistoryItemBean, position: Int) {
        tvTitle.text = data.title
        // Passing the current typeface keeps its family and changes only the style to bold.
        tvTitle.setTypeface(tvTitle.typeface, Typeface.BOLD)
        DataTrackUtil.expo(
            "/1688ai.sug.history.allhistory", mapOf(
                "se_query" to data.title,
                "position" to position.toString(),
                "scene" to scene
            )
        )

        imageService.bindImage(
            ivIcon,
            "https://gw.alicdn.com/imgextra/i1/O1CN012gY8Ya1f2hAu8OaMc_!!6000000003949-2-tps-39-39.png"
        )

        // The listener captures data and position from this bind, and each updateData call
        // replaces it, so a recycled row reports its current item.
        llItem.setOnClickListener {
            LoginChecker.gotoUrlWithLoginCheck(data.actionUrl, itemView.context, true, true, true)
            DataTrackUtil.click(
                "/1688ai.sug.history.allhistory", mapOf(
                    "se_query" to data.title,
                    "position" to position.toString(),
                    "scene" to scene
                )
            )

            // has_pic is fixed to false because this row binds no per-item image.
            UTUtils.searchBoxClick(
                mapOf(
                    "se_query" to data.title,
                    "word_source" to "history",
                    "se_keyword" to data.title,
                    "scene" to scene,
                    "has_pic" to false.toString(),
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
