/*
 * Extends the base view setup with the half-screen inside layout for the detail page. After the
 * base setup runs, it finds the inside root, the top area and the clipping container, then wires
 * their listeners. Tapping the top area or closing the root finishes the activity. Scrolling
 * reshapes the nav bar padding and turns the clip path on or off. The adapter tells the root
 * whether the content is scrolled to the top, and it logs a click event when the panel switches to
 * full screen.
 */
package com.alibaba.wireless.detail_ng.module.oncreate

import android.widget.FrameLayout
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.Constant
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.inside.ClipableFrameLayout
import com.alibaba.wireless.detail_ng.inside.InsideLinearLayout
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.tao.util.SystemBarDecorator
import java.util.HashMap

class InsideInitViewModule(detailContext: DetailContext) : InitViewModule(detailContext) {

    private var mInsideRootView: InsideLinearLayout? = null
    private var mTopView: FrameLayout? = null
    private var mClipFrameLayout: ClipableFrameLayout? = null
    /**
     * Holds the fraction of the top view that has been scrolled away: 0 when not scrolled and 1 at
     * the full top-view height.
     */
    private var mExpandPercent = 1F

    override fun runInCreate() {
        // The base setup runs first, then the inside views are looked up and their listeners
        // attached, in that order, because initListener dereferences the views with `!!`.
        super.runInCreate()
        initInsideView()
        initListener()
    }

    private fun initInsideView() {
        val activity = detailContext.mActivity!!
        mInsideRootView = activity.findViewById(R.id.tt_detail_inside_root) as InsideLinearLayout
        var navBar = this.navBar
        // The nav bar starts with 12 dp of top padding while the panel is at half height.
        navBar?.setPadding(0, DisplayUtil.dipToPixel(12f), 0, 0)
        mTopView = mInsideRootView!!.findViewById(R.id.detail_inside_top_view) as FrameLayout
        mClipFrameLayout = mInsideRootView!!.findViewById(R.id.detail_inside_container) as ClipableFrameLayout
        mClipFrameLayout!!.setNeedClipPath(true)
        mInsideRootView!!.setHalfScreenTopViewHeight(Constant.INSIDE_TOP_VIEW_HEIGHT)
    }

    private fun initListener() {
        mTopView!!.setOnClickListener {
            detailContext.mActivity?.finish()
        }
        mInsideRootView!!.setOnCloseListener {
            detailContext.mActivity?.finish()
        }
        mInsideRootView!!.setInsideScrollListener(insideScrollListener)
        mInsideRootView!!.setDetailAdapter(insideDetailAdapter)
        mInsideRootView!!.addOnInsideStateChangedListener(insideDetailAdapter as InsideLinearLayout.OnInsideStateChangedListener)
    }

    private val insideScrollListener = InsideLinearLayout.InsideScrollListener { scrollY ->
        var percent = 1 - scrollY.toFloat() / Constant.INSIDE_TOP_VIEW_HEIGHT
        // The clip path stays on at rest and while scrollY is 3 px or less, and is switched off
        // once the scroll exceeds 3 px.
        mClipFrameLayout!!.setNeedClipPath(scrollY > 3)
        mExpandPercent = 1 - percent
        var navBar = this.navBar
        if (navBar != null) {
            var navBarTop = SystemBarDecorator.getStatusBarHeight(navBar.context)
            // The padding moves from 12 at percent 1 toward the status bar height at percent 0;
            // halfway with a 60 px status bar it is 36.
            this.navBar?.setPadding(0, (12 + (navBarTop - 12) * percent).toInt(), 0, 0)
        }
    }

    private val insideDetailAdapter = object : InsideLinearLayout.IDetailAdapter {
        override fun isInTopState(): Boolean {
            // Counts as top state only when a nested view manager exists and the content cannot
            // scroll further up.
            return nestedViewManager != null && !nestedViewManager!!.canScrollVertically(-1)
        }

        override fun changeInsideDetailState(insideDetailState: InsideLinearLayout.InsideDetailState) {
            // Only the switch to full screen is recorded; it sets the context flag and sends the
            // half_to_full click event.
            if (detailContext.mActivity != null && InsideLinearLayout.InsideDetailState.FULL_SCREEN == insideDetailState) {
                detailContext.insideDetailIsFullScreen = true
                val params: MutableMap<String?, String?> = HashMap()
                params["offerId"] = detailContext.offerId
                params["spm-cnt"] = "a262eq.8239380/24V2.half_to_full.0"
                DetailUTHelper.commitClickEvent(detailContext.mActivity!!, "/1688.od_offerdetail.half_to_full", params)
            }
        }
    }

}
