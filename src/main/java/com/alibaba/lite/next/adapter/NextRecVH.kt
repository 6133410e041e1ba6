/*
 * Shows one suggested word in a row. When the word has text, the row reports an exposure, and a
 * click opens a keyword search for it through the login check.
 */
package com.alibaba.lite.next.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.util.DataTrackUtil

class NextRecVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.next_input_rec_text_view)

    fun bindData(data: NextRecWordItemBean?) {
        textView.text = data?.recText
        // The listener is cleared first so that, when this item is null or empty, a recycled row
        // does not open the previous word.
        itemView.setOnClickListener(null)
        data ?: return
        if (data.recText.isEmpty()) {
            return
        }

        // The exposure and the click send the same event path, query and position.
        DataTrackUtil.expo("/1688ai.nextinput.suggestion.discovery",
            mutableMapOf("se_query" to data.recText, "position" to data.position.toString()))

        itemView.setOnClickListener {
            DataTrackUtil.click("/1688ai.nextinput.suggestion.discovery",
                mutableMapOf("se_query" to data.recText, "position" to data.position.toString()))
            LoginChecker.gotoUrlWithLoginCheck(NavUrl.getKeywordsUrlFromMainSearch(data.recText),
                itemView.context, data.needLogin, true)
        }
    }
}
