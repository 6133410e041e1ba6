/*
 * Shows an offer's detail address in an ODWebView, placed under a fixed-height grey title bar. The
 * constructor builds both views. When data arrives, onDataArrive derives the address and then
 * either hands both views to the render listener at AT_SECOND or loads the address straight into
 * the web view. startLoad loads whatever address is stored. destroy tears down the web view and
 * clears the field.
 */
package com.alibaba.wireless.detail_nested.page

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_ng.components.nestedview.LLinearLayout
import com.alibaba.wireless.detail_ng.components.nestedview.ODWebView
import com.alibaba.wireless.util.DisplayUtil

class DetailPage(context: Context) : BasePage(context) {
    /**
     * This converts 48 dp to pixels once and uses the result as the title bar height.
     */
    private val mTitleHeightPx: Int = DisplayUtil.dipToPixel(48f)
    var mUrl: String? = null
    protected var mExtendedWebView: ODWebView? = null
    protected var mTextView: LLinearLayout? = null

    override fun getKey(): String {
        return "detail"
    }

    override fun getMainView(): View {
        return mExtendedWebView!!
    }

    init {
        mExtendedWebView = ODWebView(mContext)
        mExtendedWebView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mTextView = LLinearLayout(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            mTitleHeightPx
        )
        mTextView!!.orientation = LinearLayout.VERTICAL
        mTextView!!.setHorizontalGravity(Gravity.CENTER)
        mTextView!!.setVerticalGravity(Gravity.CENTER)
        mTextView!!.layoutParams = layoutParams
        // The base class inflates the title view once, so this bar holds the only copy, and
        // setTitleText can update it from here on.
        mTextView!!.addView(inflateTitleView())
        mTextView!!.setBackgroundColor(Color.parseColor("#F4F4F4"))
        setTitleText("商品详情")
    }

    override fun onDataArrive(data: DXOfferDetailData?) {
        super.onDataArrive(data)
        // Without a detail model, the method returns before the timers are resumed.
        if (data == null || data.detailModel == null) {
            return
        }
        mExtendedWebView?.resumeTimers()
        val detailUrl = data.detailModel.detailUrl
        // mUrl holds the address with the offer-key suffix appended, so this comparison with the
        // bare detailUrl matches only when mUrl happens to equal it exactly.
        if (detailUrl != null && detailUrl != mUrl) {
            val url = "$detailUrl&__offerKey__=${data.detailModel.offerId}"
            // Trace: on first arrival mUrl is null, so the address is stored and the views go to
            // the listener, with loading left to startLoad. A later, different address loads
            // directly. The same address again matches mUrl and is reported to the listener again.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mUrl) || url == mUrl) {
                mUrl = url
                if (mExtendedWebView != null && renderListener != null) {
                    renderListener?.renderSuccess(listOf(mTextView!!, mExtendedWebView!!), AT_SECOND)
                }
            } else {
                mUrl = url
                mExtendedWebView?.loadUrl(url)
            }
        }
    }

    fun startLoad() {
        // Before any data has arrived, mUrl is null.
        mExtendedWebView?.loadUrl(mUrl)
    }

    override fun destroy() {
        super.destroy()
        if (mExtendedWebView != null) {
            mExtendedWebView!!.destroy()
            mExtendedWebView = null
        }
    }

    override fun getTitle(): String {
        // This falls back to a fixed text when mTitle is null or empty.
        return if (TextUtils.isEmpty(mTitle)) "详情" else mTitle!!
    }
}
