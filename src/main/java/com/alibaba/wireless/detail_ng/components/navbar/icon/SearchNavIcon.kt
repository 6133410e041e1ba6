/*
 * Opens the search input page through the app navigator when this nav icon is clicked.
 */
package com.alibaba.wireless.detail_ng.components.navbar.icon

import android.content.Context
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.nav.Navn

class SearchNavIcon(context: Context, data: JSONObject) : BaseNavIcon(context, data) {
    override fun onItemClick() {
        Navn.from().to(Uri.parse("http://search.m.1688.com/input/index.htm"))
    }
}
