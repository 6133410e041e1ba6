/*
 * Turns a list of JSON item descriptions into popup items that record a click and then navigate to
 * the item's link.
 */
package com.alibaba.lite.windvane.util

import android.content.Context
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.widget.pop.PopItem
import com.alibaba.wireless.widget.pop.PopManager

object LitePopupHelper {
    @JvmStatic
    fun createPopItemsNew(context: Context, paramsList: List<Any>?): ArrayList<PopItem> {
        val list = ArrayList<PopItem>()
        for (i in 0 until (paramsList?.size ?: 0)) {
            // Every element must be a JSONObject, or the cast throws and no list is returned; a
            // null list yields an empty one.
            val moreItem = paramsList?.get(i) as JSONObject

            // getIntValue gives 0 when id is missing.
            val intId = moreItem.getIntValue("id")

            // 文案
            val title = moreItem.getString("title")

            // 图标
            val iconUrl = moreItem.getString("androidIconName")

            // 跳转链接
            val actionUrl = moreItem.getString("actionUrl")

            val builder = PopItem.Builder().apply {
                setId(intId)
                setName(title)
                setIconUrl(iconUrl)
                // title and actionUrl are captured per item, so each listener tracks and opens its
                // own link.
                setOnClickListener { itemView, index ->
                    // 点击埋点后跳转
                    PopManager.trackInfoClick(title, index, actionUrl, "")
                    Navn.from(context).to(Uri.parse(actionUrl!!))
                }
            }
            list.add(builder.build())
        }
        return list
    }
}
