/*
 * Binds one menu entry into a RecyclerView row with an icon, a caption and an optional badge. Each
 * bind reports an exposure for the entry's tag, and a click reports again and then navigates
 * through the login check.
 */
package com.alibaba.lite.next.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.util.DataTrackUtil

class NextHomeMenuVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.next_home_image_btn_view)
    private val subTextView: TextView = itemView.findViewById(R.id.next_home_image_text_view)
    private val badgeView: TextView = itemView.findViewById(R.id.next_home_badge_view)

    /**
     * Null data throws before any view changes. Each rebind replaces the click listener, so a
     * recycled row acts on its latest item.
     */
    fun bindData(data: NextHomeMenuItemBean?) {
        imageView.setImageResource(data!!.imageResource)
        subTextView.text = data.imageText

        // An empty badge string hides the badge, so a recycled row never shows the previous item's
        // count.
        if (data.badgeCount.isNotEmpty()) {
            badgeView.isVisible = true
            badgeView.text = data.badgeCount
        } else {
            badgeView.isVisible = false
        }

        DataTrackUtil.expo(data.tag)

        itemView.setOnClickListener {
            DataTrackUtil.click(data.tag)
            LoginChecker.gotoUrlWithLoginCheck(data.jumpUrl, itemView.context, data.needLogin, true, data.limitLogin)
        }
    }
}
