/*
 * Shows a cart icon with a count badge and opens the cart page on tap. When the context is a
 * DetailContextProvider, the icon subscribes to that detail context's event bus on construction
 * and unsubscribes in onDestroy. Each RefreshCartNumEvent asks CartNumberManager to refresh and
 * then redraws the badge from its shared cartNum. The badge is a TextView added in createView
 * after the base image, so createView must run before refresh events can show it.
 */
package com.alibaba.wireless.detail_ng.components.navbar.icon

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.event.RefreshCartNumEvent
import com.alibaba.wireless.detail_ng.service.impl.addcart.CartNumListener
import com.alibaba.wireless.detail_ng.service.impl.addcart.CartNumberManager
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.DisplayUtil
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class CartNavIcon(context: Context, data: JSONObject) : BaseNavIcon(context, data) {
    private var cartNumTv: TextView? = null

    init {
        // isRegistered keeps the same instance from being registered twice on the bus.
        if (context is DetailContextProvider) {
            val detailContext = (context as DetailContextProvider).getDetailContext()!!
            val eventBus = detailContext.eventBus
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this)
            }
        }
        // Lets the badge, pushed past the right edge by a negative margin, draw outside this
        // layout's bounds.
        clipChildren = false
    }

    override fun createView() {
        super.createView()
        val numTextview = TextView(context).also {
            cartNumTv = it
            it.setTextColor(Color.WHITE)
            it.textSize = 10f
            it.setTypeface(null, Typeface.BOLD)
            it.textAlignment = TEXT_ALIGNMENT_CENTER
            it.maxLines = 1
            it.setPadding(DisplayUtil.dipToPixel(4f), 0, DisplayUtil.dipToPixel(4f), 0)
            it.background = it.context.getDrawable(R.drawable.od_navbar_cart_dot_normal_bg)
            it.includeFontPadding = false
            // Stays hidden until a refresh event reports a positive count.
            it.visibility = GONE
        }
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.RIGHT or Gravity.TOP
        params.setMargins(0, 0, -DisplayUtil.dipToPixel(4f), 0)
        this.addView(numTextview, params)
    }

    override fun exposeView() {
        // Uses a fixed cart spm and spm-cnt rather than the trackInfo-based args the base class
        // builds.
        DetailUTHelper.commitExposureEvent("/1688.od_offerdetail.head.cart", "a262eq.8239380/24V2.head.cart", context);
    }

    override fun onItemClick() {
        val sk = if (context is DetailContextProvider) {
            val detailContext = (context as DetailContextProvider).getDetailContext()!!
            detailContext.sk
        } else {
            ""
        }
        // The scene=tao variant is chosen only when the detail context's sk is "distribution" or
        // "consign"; without a DetailContextProvider sk is empty and the plain page opens.
        val uriString =
            if (!TextUtils.isEmpty(sk) && ("distribution" == sk || "consign" == sk))
                "http://basket.market.example/page/popCart.html?scene=tao"
            else
                "http://basket.market.example/page/popCart.html"
        Navn.from().to(Uri.parse(uriString))
    }

    private fun updateCartNumUI() {
        // Counts above 99 are capped: 100 or 250 show "99+", 42 shows "42", and 0 or a negative
        // count hides the badge.
        if (CartNumberManager.cartNum > 0) {
            this.cartNumTv?.setVisibility(View.VISIBLE)
            if (CartNumberManager.cartNum >= 100) {
                this.cartNumTv?.text = "99+"
            } else {
                this.cartNumTv?.text = "" + CartNumberManager.cartNum
            }
        } else {
            this.cartNumTv?.setVisibility(View.GONE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(refreshCartNumEvent: RefreshCartNumEvent) {
        // The callback's cartNum argument is ignored; updateCartNumUI reads
        // CartNumberManager.cartNum again.
        CartNumberManager.refreshCartNum(object : CartNumListener {
            override fun onCartNumUpdate(cartNum: Int) {
                updateCartNumUI()
            }
        })
    }

    override fun onDestroy() {
        if (context is DetailContextProvider) {
            val detailContext = (context as DetailContextProvider).getDetailContext()!!
            val eventBus = detailContext.eventBus
            if (eventBus.isRegistered(this)) {
                eventBus.unregister(this)
            }
        }
    }

}
