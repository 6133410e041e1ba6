/*
 * Bottom-bar cart icon that opens a cart page on tap and shows a count badge over the icon. The
 * badge TextView is built in createItemView and starts hidden. It only becomes visible when a
 * RefreshCartNumEvent arrives on the detail context's event bus: the handler asks
 * CartNumberManager to refresh, then redraws from its shared cartNum. The instance registers with
 * that bus when constructed and stays registered until onDestroy is called.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.icons

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel
import com.alibaba.wireless.detail_ng.components.bottombar.model.IconItemModel
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.event.RefreshCartNumEvent
import com.alibaba.wireless.detail_ng.service.impl.addcart.CartNumListener
import com.alibaba.wireless.detail_ng.service.impl.addcart.CartNumberManager
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.DisplayUtil

import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class CartIcon(detailContext: DetailContext) : BaseIconItem(detailContext) {

    /**
     * Cart count badge; null until the first createItemView call, so updateCartNumUI changes
     * nothing before that.
     */
    private var extendText: TextView? = null

    init {
        // Guarded so the same instance is never registered twice; onDestroy undoes it with the
        // same check.
        if (!this.detailContext.eventBus.isRegistered(this)) {
            this.detailContext.eventBus.register(this)
        }
    }

    override fun onItemClick(view: View?, context: Context?, componentData: BottomBarModel?, bar: BaseItemModel?) {
        // Default target, replaced only when the model is an IconItemModel with a non-empty link.
        var link = "http://bag.market.example/page/popCart.html"
        if (bar is IconItemModel && !TextUtils.isEmpty(bar.link)) {
            link = bar.link
        }
        val detailContext = (context as DetailContextProvider).detailContext
        val sk = detailContext.sk
        // For the "distribution" and "consign" sk values the link gains "?scene=tao"; any other or
        // empty sk leaves it unchanged.
        if (!TextUtils.isEmpty(sk) && (sk.equals("distribution") || sk.equals("consign"))) {
            link += "?scene=tao"
        }
        Navn.from().to(Uri.parse(link))
    }

    override fun createItemView(context: Context?, position: Int, bottomBarModel: BottomBarModel?, itemModel: BaseItemModel?, parent: ViewGroup?, fullColumn: Boolean): View {
        // The superclass call comes first because the badge is attached to mItemRootView, which
        // this method then returns.
        super.createItemView(context, position, bottomBarModel, itemModel, parent, fullColumn)
        createExtendIconText(context, itemModel)
        return mItemRootView
    }

    private fun createExtendIconText(context: Context?, itemModel: BaseItemModel?) {
        // The badge is built once per instance; later createItemView calls move it onto the
        // current root view.
        val existing = extendText
        if (null != existing) {
            // Reattach only when the root view has changed; the old parent is detached first
            // because an Android view can have just one parent, and the badge keeps the layout
            // params it was first given.
            if (existing.parent !== mItemRootView) {
                (existing.parent as? ViewGroup)?.removeView(existing)
                mItemRootView!!.addView(existing, existing.layoutParams)
            }
            return
        }

        val text: TextView = TextView(context)
        extendText = text
        text.setTextColor(Color.WHITE)
        text.textSize = 10f
        text.textAlignment = View.TEXT_ALIGNMENT_CENTER
        text.setTypeface(null, Typeface.BOLD)
        text.maxLines = 1
        val padding: Int = DisplayUtil.dipToPixel(4f)
        extendText!!.setPadding(padding, 0, padding, 0)
        extendText!!.setBackground(if ((context != null)) context.getDrawable(R.drawable.od_navbar_cart_dot_normal_bg) else null)
        extendText!!.setIncludeFontPadding(false)
        // Hidden until updateCartNumUI sees a positive count.
        extendText!!.visibility = View.GONE
        val textParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Pins the badge to the top-right corner of the root view, 8 dp below its top edge.
        textParams.gravity = Gravity.RIGHT or Gravity.TOP
        textParams.setMargins(0, DisplayUtil.dipToPixel(8f), 0, 0)

        mItemRootView!!.addView(extendText, textParams)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(refreshCartNumEvent: RefreshCartNumEvent) {

        // The listener's num argument is not used; updateCartNumUI reads CartNumberManager.cartNum
        // directly.
        CartNumberManager.refreshCartNum(object : CartNumListener {
            override fun onCartNumUpdate(num: Int) {
                updateCartNumUI()
            }
        })
    }

    private fun updateCartNumUI() {
        // A count of 0 or less hides the badge, 1 to 99 shows the number, and 100 or more shows
        // "99+" (e.g. 150 shows "99+", 7 shows "7").
        if (CartNumberManager.cartNum > 0) {
            extendText?.visibility = View.VISIBLE
            if (CartNumberManager.cartNum >= 100) {
                extendText?.setText("99+")
            } else {
                extendText?.setText("" + CartNumberManager.cartNum)
            }
        } else {
            extendText?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        if (this.detailContext.eventBus.isRegistered(this)) {
            this.detailContext.eventBus.unregister(this)
        }
    }
}
