/*
 * Lays out a horizontal row of navigation icons from component data, where each entry of the
 * navBarItems array becomes one BaseNavIcon chosen by its type. On construction the view takes a
 * generated id and stores it as navIconId on the detail context, which is how ODNavBar later finds
 * this view inside the rendered icon view. onUpdate builds the row on the first data and
 * afterwards updates icons in place, rebuilding the whole row when the count or the order of types
 * changes. ODNavBar forwards mode switches through toNormalStatus and toTransStatus, which reach
 * every icon in the list.
 */
package com.alibaba.wireless.detail_ng.components.navbar

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.detail_ng.components.navbar.icon.BaseNavIcon
import com.alibaba.wireless.detail_ng.components.navbar.icon.CartNavIcon
import com.alibaba.wireless.detail_ng.components.navbar.icon.FavorNavIcon
import com.alibaba.wireless.detail_ng.components.navbar.icon.MoreNavIcon
import com.alibaba.wireless.detail_ng.components.navbar.icon.SearchNavIcon
import com.alibaba.wireless.detail_ng.components.navbar.icon.ShareNavIcon
import com.alibaba.wireless.detail_ng.utils.ODUtils
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.android.dinamicx.widget.utils.DXScreenTool

class ODNavIcon(context: Context, cyberContext: CyberContext) : LinearLayout(context),
    INativeComponent {

    /**
     * Last data object received; null means the row hasn't been built yet, which is how onUpdate
     * chooses between creating and updating.
     */
    var data: JSONObject? = null

    /**
     * Kept in the same order as the child views and as navBarItems, which updateView relies on to
     * pair icons with items by index.
     */
    private val navBarIconList: ArrayList<BaseNavIcon> = ArrayList()

    init {
        orientation = HORIZONTAL
        val id = View.generateViewId()
        setId(id)
        ODUtils.getDetailContextByContext(context)?.let {
            it.navIconId = id
        }
        // Turning clipping off lets icons draw outside their own bounds.
        clipChildren = false
    }

    override fun onUpdate(context: Context, cyberContext: CyberContext, component: Component) {
        try {
            // Updates without a data key are ignored, and the current icons stay as they are.
            if (component.data == null || !component.data.containsKey("data")) {
                return
            }
            val data = component.data.getJSONObject("data")
            if (this.data == null) {
                this.data = data
                createView()
            } else {
                this.data = data
                updateView()
            }
        } catch (e: Exception) {
            // When Global.isDebug() is true the exception is rethrown; otherwise it is dropped and
            // the row keeps its last state.
            if (Global.isDebug()) {
                throw e
            }
        }
    }

    private fun createView() {
        data?.let { data ->
            val navBarItems = data.getJSONArray("navBarItems")
            if (navBarItems != null) {
                // Views and list are cleared together so they stay paired. Items of unknown type
                // are skipped, so three items with one unknown type give two icons, and updateView
                // then sees a size mismatch and rebuilds on every update.
                removeAllViews()
                navBarIconList.clear()
                for (item in navBarItems) {
                    (item as JSONObject).let {
                        val navIcon = getNavIcon(context, it)
                        navIcon?.let {
                            // Each icon is 32 by 32 ap with a 6 dip left margin.
                            val dimen = DXScreenTool.ap2px(AppUtil.getApplication(), 32F)
                            val layoutParams = LayoutParams(dimen, dimen)
                            layoutParams.setMargins(DisplayUtil.dipToPixel(6F), 0, 0, 0)
                            addView(it, layoutParams)
                            navBarIconList.add(it)
                            it.createView()
                        }
                    }
                }
            }
        }
    }

    private fun updateView() {
        data?.let { data ->
            val navBarItems = data.getJSONArray("navBarItems")
            if (navBarItems != null) {
                // Example: going from three items to four rebuilds everything; the same count with
                // matching types updates each icon with its own item.
                if (navBarItems.size != navBarIconList.size) {
                    createView()
                    return
                }
                var i = 0
                for (navIcon in navBarIconList) {
                    val item = navBarItems[i++] as JSONObject
                    // On the first type mismatch the whole row is rebuilt, and the loop must stop
                    // because createView has cleared and refilled the list being iterated.
                    if (navIcon.type == item.getString("type")) {
                        navIcon.updateView(item)
                    } else {
                        createView()
                        break
                    }
                }
            }
        }
    }

    fun toNormalStatus() {
        for (navBarIcon in navBarIconList) {
            navBarIcon.toNormalStatus()
        }
    }

    fun toTransStatus() {
        for (navBarIcon in navBarIconList) {
            navBarIcon.toTransStatus()
        }
    }

    /**
     * Lets each icon release its own resources; the list and the child views are left untouched.
     */
    override fun onDestroy(context: Context, cyberContext: CyberContext) {
        for (navBarIcon in navBarIconList) {
            navBarIcon.onDestroy()
        }
    }

    companion object {
        const val NAME = "detail_od_navicon_24v2"

        /**
         * Maps the type string to an icon class; a missing or unknown type gives null, and
         * createView skips that item.
         */
        fun getNavIcon(
            context: Context,
            data: JSONObject
        ): BaseNavIcon? {
            val type = data.getString("type") ?: ""
            return when (type) {
                "share" -> {
                    ShareNavIcon(context, data)
                }
                "favor" -> {
                    FavorNavIcon(context, data)
                }
                "more" -> {
                    MoreNavIcon(context, data)
                }
                "cart" -> {
                    CartNavIcon(context, data)
                }
                "search" -> {
                    SearchNavIcon(context, data)
                }
                else -> {
                    null
                }
            }
        }
    }
}
