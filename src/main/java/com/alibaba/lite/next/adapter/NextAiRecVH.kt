/*
 * Binds one AI-create suggestion to a list row. The row shows the word and logs an exposure event.
 * On tap it runs the item's callback, logs a click, stores the word in the search cache, and then
 * opens the AI-maker keyword URL behind a login check.
 */
package com.alibaba.lite.next.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.cache.NextSearchWordCache
import com.alibaba.lite.util.DataTrackUtil

class NextAiRecVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView = itemView.findViewById<View>(R.id.next_input_rec_text_view) as TextView

    fun bindData(data: NextAiCreateRecWordItemBean?) {
        // The text is set before the null check, so a missing item blanks the row instead of
        // leaving the previous word on screen.
        textView.text = data?.recText
        // A missing or empty word clears the listener, so a reused holder can't fire a tap for an
        // item it showed earlier.
        if (data == null || data.recText.isNullOrEmpty()) {
            itemView.setOnClickListener(null)
            return
        }
        // Every call to bindData logs an exposure, using the word and its position as a string.
        DataTrackUtil.expo(
            "/1688ai.aicreate.suggestion.rec", "Page_AiCreate", mutableMapOf(
                "se_query" to data.recText, "position" to data.position.toString()
            )
        )
        // The lambda captures this item, so the tap acts on the values seen at bind time:
        // callback, click tracking, caching and navigation, in that order.
        itemView.setOnClickListener {
            data.onItemClick.invoke(data.recText)
            DataTrackUtil.click(
                "/1688ai.aicreate.suggestion.rec", "Page_AiCreate", mutableMapOf(
                    "se_query" to data.recText, "position" to data.position.toString()
                )
            )
            NextSearchWordCache.addAiCreateSearchWord(data.recText)
            LoginChecker.gotoUrlWithLoginCheck(
                NavUrl.getKeywordsUrlFromAIMaker(data.recText),
                itemView.context,
                data.needLogin,
                true
            )
        }
    }

}
