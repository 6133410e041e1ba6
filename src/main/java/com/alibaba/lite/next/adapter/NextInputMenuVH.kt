/*
 * Binds a menu entry into an input-page row with an icon and a caption, and reports its exposure
 * on every bind. A click reports again and opens the entry's link through the login check.
 */
package com.alibaba.lite.next.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.util.DataTrackUtil

class NextInputMenuVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.next_input_image_btn_view)
    private val subTextView: TextView = itemView.findViewById(R.id.next_input_image_text_view)

    /**
     * Null data throws at the first line, before any view changes.
     */
    fun bindData(data: NextHomeMenuItemBean?) {
        imageView.setImageResource(data!!.imageResource)
        subTextView.text = data.imageText
        DataTrackUtil.expo(data.tag)

        itemView.setOnClickListener {
            DataTrackUtil.click(data.tag)
            LoginChecker.gotoUrlWithLoginCheck(data.jumpUrl, itemView.context, data.needLogin, true, data.limitLogin)
        }
    }
}
