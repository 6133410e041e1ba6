/*
 * Opens a popup menu when this nav icon is clicked, or hides it if it is already showing. The
 * first click builds the menu items from the page's detail data and creates the PopManager. Later
 * clicks reuse that same manager, and the callback run after each item click hides the menu.
 */
package com.alibaba.wireless.detail_ng.components.navbar.icon

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.utils.ODUtils
import com.alibaba.wireless.widget.pop.PopManager

class MoreNavIcon(context: Context, data: JSONObject) : BaseNavIcon(context, data) {

    private var popManager: PopManager? = null

    override fun onItemClick() {
        if (popManager == null) {
            showPopupWindow()
        } else {
            if (popManager!!.isPopMenuShow) {
                popManager!!.hidePopMenu()
            } else {
                showPopupWindow()
            }
        }
    }

    private fun showPopupWindow() {
        if (popManager == null) {
            // The context must implement DetailContextProvider, or this cast throws. A null
            // detailContext passes null detail data on to createPopItems.
            val pops = ODUtils.createPopItems(context, (context as DetailContextProvider).detailContext?.detailData,
                object: ODUtils.AfterClickCallback {
                    override fun callback() {
                        this@MoreNavIcon.popManager?.hidePopMenu()
                    }
                })

            popManager = PopManager(ODUtils.getActivity(context), pops)
        }
        popManager?.showPopMenu(null)
    }
}
