/*
 * Binds one search-history word to a list row. It follows the same flow as NextAiRecVH but logs
 * under a history tracking path with no page name. It opens the main-search keyword URL and has no
 * callback or cache write.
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

class NextHisVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView = itemView.findViewById<View>(R.id.next_input_rec_text_view) as TextView

    /**
     * The padding is 10dp left and right and 8dp top and bottom. It doesn't depend on the item, so
     * it is set once per holder rather than on each bind.
     */
    init {
        itemView.setPadding(
            ViewUtil.dpToPx(10),
            ViewUtil.dpToPx(8),
            ViewUtil.dpToPx(10),
            ViewUtil.dpToPx(8)
        )
    }

    fun bindData(data: NextRecWordItemBean?) {
        // The text is set first so a missing item blanks the row instead of keeping a stale word.
        textView.text = data?.recText
        // A missing or empty word removes the click listener, so a recycled row can't navigate for
        // an older item.
        if (data == null || data.recText.isNullOrEmpty()) {
            itemView.setOnClickListener(null)
            return
        }
        // An exposure is logged on each bind, with the word and its position.
        DataTrackUtil.expo(
            "/1688ai.nextinput.suggestion.history",
            mutableMapOf("se_query" to data.recText, "position" to data.position.toString())
        )
        itemView.setOnClickListener {
            DataTrackUtil.click(
                "/1688ai.nextinput.suggestion.history",
                mutableMapOf("se_query" to data.recText, "position" to data.position.toString())
            )
            // The item's needLogin flag decides whether the login check applies before the search
            // URL opens.
            LoginChecker.gotoUrlWithLoginCheck(
                NavUrl.getKeywordsUrlFromMainSearch(data.recText),
                itemView.context,
                data.needLogin,
                true
            )
        }
    }

}
