/*
 * View holder for one factory history suggestion. Binding shows the suggestion text and, when that
 * text is non-empty, reports an exposure and sets a click that reports the click and opens the
 * factory search for that text under a login check.
 */
package com.alibaba.lite.next.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.view.util.ViewUtil
import com.alibaba.lite.util.DataTrackUtil

class AIFactoryHisVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.next_input_rec_text_view)

    init {
        // Padding is 10 dp left and right and 8 dp top and bottom, converted to pixels.
        itemView.setPadding(ViewUtil.dpToPx(10), ViewUtil.dpToPx(8), ViewUtil.dpToPx(10), ViewUtil.dpToPx(8))
    }

    fun bindData(data: NextRecWordItemBean?) {
        textView.text = data?.recText
        // Without this, a recycled holder would keep the previous item's click action, including
        // for null or empty data.
        itemView.setOnClickListener(null)
        // 埋点信息
        data?.let {
            if (data.recText?.isNotEmpty() == true) {
                val trackName = "/1688ai.factory.suggestion.history"
                val trackParams = mutableMapOf(
                    "se_query" to data.recText,
                    "position" to data.position.toString()
                )
                // Exposure is logged on every bind, so a row bound again after scrolling logs
                // again; position 3 is sent as "3".
                DataTrackUtil.expo(trackName, trackParams)
                itemView.setOnClickListener {
                    DataTrackUtil.click(
                        trackName, mutableMapOf(
                            "se_query" to data.recText,
                            "position" to data.position.toString()
                        )
                    )
                    LoginChecker.gotoUrlWithLoginCheck(
                        NavUrl.getFactorySearchUrl(data.recText),
                        itemView.context,
                        data.needLogin,
                        true
                    )
                }
            }
        }
    }
}
