/*
 * Binds one home menu entry to its icon and label views. A tap first logs a click event named from
 * the entry's tag and then opens the entry's URL through LoginChecker, passing both login flags.
 */
package com.alibaba.lite.next.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.login.LoginChecker
import com.alibaba.wireless.ut.DataTrack

class NextHomeVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.next_home_image_btn_view)
    private val subTextView: TextView = itemView.findViewById(R.id.next_home_image_text_view)

    fun bindData(data: NextHomeItemBean?) {
        // A null entry throws a NullPointerException here; past this line data is treated as
        // non-null.
        data!!
        imageView.setImageResource(data.imageResource)
        subTextView.text = data.imageText
        // The listener is set again on every bind, so a recycled row opens only the entry it
        // currently shows.
        itemView.setOnClickListener {
            DataTrack.getInstance().viewClick("${data.tag}Click")
            LoginChecker.gotoUrlWithLoginCheck(data.jumpUrl, itemView.context, data.needLogin, true, data.limitLogin)
        }
    }

}
