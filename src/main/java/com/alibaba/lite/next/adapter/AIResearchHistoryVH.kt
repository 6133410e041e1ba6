/*
 * View holder for one research history row. Binding fills the title, time and both icons, and for
 * a non-empty name reports an exposure and sets a click that reports the click and opens the
 * report URL under a login check.
 */
package com.alibaba.lite.next.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.util.DataTrackUtil
import com.taobao.uikit.extend.feature.view.TUrlImageView

class AIResearchHistoryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title_tv)
    private val time: TextView = itemView.findViewById(R.id.time)

    private val headView: TUrlImageView = itemView.findViewById(R.id.head_image)

    private val endImage: TUrlImageView = itemView.findViewById(R.id.end_image)

    fun bindData(data: AIResearchHistoryItemBean?) {
        // With null data these calls set null text and image URLs, which clears what a recycled
        // row showed.
        title.text = data?.name
        time.text = data?.showGenerateTimeText
        headView.setImageUrl(data?.headIcon)
        endImage.setImageUrl(data?.endIcon)
        // Cleared first so a recycled row without a usable name keeps no old click.
        itemView.setOnClickListener(null)
        // 埋点信息
        data?.let { bean ->
            if (bean.name.isNotEmpty()) {
                // A null event name is tracked as an empty name.
                val trackName = bean.eventName ?: ""
                // Requires reportId to be non-null whenever the name is non-empty; a null here
                // throws during binding.
                val reportId = bean.reportId!!
                val trackParams: MutableMap<String, String> = mutableMapOf(
                    "se_query" to bean.name,
                    "position" to bean.position.toString(),
                    "report_id" to reportId
                )
                DataTrackUtil.expo(trackName, trackParams)
                itemView.setOnClickListener {
                    // reportId is read again when the row is tapped, so a later change to the
                    // mutable field shows up here, and a null throws at that point.
                    val clickParams: MutableMap<String, String> = mutableMapOf(
                        "se_query" to bean.name,
                        "position" to bean.position.toString(),
                        "report_id" to bean.reportId!!
                    )
                    DataTrackUtil.click(bean.eventName ?: "", clickParams)
                    LoginChecker.gotoUrlWithLoginCheck(
                        bean.deepResearchJumpUrl,
                        itemView.context,
                        bean.needLogin,
                        true
                    )
                }
            }
        }
    }

}
