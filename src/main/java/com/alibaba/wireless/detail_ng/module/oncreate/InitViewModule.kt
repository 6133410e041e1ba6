/*
 * Connects the product detail page's nav bar, tab strip, bottom bar and floating right-side
 * buttons to the page lifecycle callbacks inherited from EmptyModule. runInCreate finds the views
 * and builds a NestedViewManager, whose scroll callbacks fade the nav bar and tabs and, through
 * showBtn, toggle the second-screen buttons. Cache, first-screen and final network data each
 * re-render the bottom bar and nav bar; only the final data builds the tabs and schedules the
 * consign button. showBtn and checkShowConsignBtn share the right-side area, so the
 * back-to-top/footprint group and the consign button take turns being shown, each with a 500 ms
 * fade.
 */
package com.alibaba.wireless.detail_ng.module.oncreate

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.components.bottombar.BottomBar
import com.alibaba.wireless.detail_ng.components.navbar.ODNavBar
import com.alibaba.wireless.detail_ng.components.nestedview.NestedViewManager
import com.alibaba.wireless.detail_ng.components.tab.ODTabLayout
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.event.FloatBottomBarShowEvent
import com.alibaba.wireless.detail_ng.event.RefreshCartNumEvent
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.dpl.component.tab.biz.Tab
import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedListener
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

open class InitViewModule(detailContext: DetailContext) : EmptyModule(detailContext) {

    var navBar: ODNavBar? = null
    var nestedViewManager: NestedViewManager? = null
    var tabLayout: ODTabLayout? = null

    private var bottomBar: BottomBar? = null

    private var rightBtnArea: LinearLayout? = null
    private var bottomFloatView: FrameLayout? = null
    private var backToTopBtn: ImageView? = null
    private var footprintBtn: ImageView? = null
    private var consignBtn: ImageView? = null
    private var rightBtnAnimatorArea: LinearLayout? = null
    private var rightBtnAnimator: ValueAnimator? = null
    /**
     * Target visibility of the animated button group; the animator's end listener reads it to
     * decide whether to set the group to GONE.
     */
    private var showRightArea: Boolean? = false
    /**
     * Set when back-to-top is tapped so the hide that follows skips the fade and hides the group
     * at once; cleared whenever the buttons are shown again.
     */
    private var scrollTop : Boolean? = false
    /**
     * Starts as null, so the first showBtn call always runs, even when it passes false.
     */
    private var lastRightBtnShow: Boolean? = null


    override fun runInCreate() {
        // Returning here creates nothing, so every view field stays null and the later callbacks
        // do nothing through their safe calls.
        if (detailContext.mActivity?.isFinishing == true ||
            detailContext.mActivity?.isDestroyed == true) {
            return
        }

        // The manager must exist and have run onActivityCreate before the scroll listener below is
        // registered on it.
        nestedViewManager = NestedViewManager(detailContext).apply {
            onActivityCreate()
        }

        navBar = detailContext.mActivity?.findViewById(R.id.nav_bar)
        tabLayout = detailContext.mActivity?.findViewById(R.id.od_tab_layout)
        bottomBar = detailContext.mActivity?.findViewById(R.id.bottom_bar)
        rightBtnArea = detailContext.mActivity?.findViewById(R.id.right_btn_area)
        bottomFloatView = detailContext.mActivity?.findViewById(R.id.bottom_float_area)

        nestedViewManager?.registerScrollListener(object : NestedViewManager.ScrollListener {
            override fun onScroll(yOffset: Int) {

                // Maps the scroll offset onto the first 150dp and caps it at 1. For example, if
                // 150dp is 450px, then yOffset 225 gives 0.5, 300 gives about 0.667, and 450 or
                // more gives 1.0.
                var percent = DisplayUtil.dipToPixel(150f).let {
                    if (yOffset < it) {
                        yOffset / (1.0 * it)
                    } else {
                        1.0
                    }
                }.toFloat()

                // In the first half the transparent bar fades out, so percent 0.25 gives alpha 0.5
                // and the bar is invisible at 0.5. In the second half the normal bar and the tabs
                // fade in together, so 0.75 gives alpha 0.5 for both.
                if (percent <= 0.5f) {
                    navBar?.toTransMode()
                    navBar?.alpha = 1f - (percent / 0.5f)

                    tabLayout?.visibility = View.GONE
                } else {
                    // These calls run on every scroll event past the halfway point, not only once.
                    navBar?.inflateSellPointView()
                    navBar?.initHotWord()
                    navBar?.toNormalMode()
                    navBar?.alpha = (percent - 0.5f) / 0.5f

                    tabLayout?.visibility = View.VISIBLE
                    tabLayout?.alpha = (percent - 0.5f) / 0.5f
                }
            }

            // Child 0 is the first screen; any later child shows the second-screen buttons.
            override fun reachChildAtIndex(index: Int) {
                tabLayout?.selectTab(index)
                showBtn(index >= 1)
            }
        })
    }

    override fun runInUserBeginInteractive() {
        nestedViewManager?.onUserStartInteractive()
    }

    override fun runInLocalCacheArrive() {
        bottomBar?.render(detailContext)
        navBar?.updateBigImageTab(detailContext, needExpose = false)
    }

    override fun runInNetDataReceive(data: JSONObject) {
        // Only the FIRST_SCREEN chunk triggers rendering here; other chunk types are ignored.
        if (data.getString("chunkType") == "FIRST_SCREEN") {
            bottomBar?.render(detailContext)
            navBar?.updateBigImageTab(detailContext, needExpose = false)
            navBar?.initNavIcon()
        }
    }

    override fun runInNetDataFinish() {

        // The tab is updated with exposure enabled before the exposure event is committed.
        navBar?.updateBigImageTab(detailContext, needExpose = true)
        navBar?.commitExposureEvent()
        nestedViewManager?.onNetDataArrive()

        // Times the final bottom-bar render and the nav icon setup, and records the result as the
        // "refreshBB" stage.
        val refreshTimeMillis = System.currentTimeMillis()
        bottomBar?.render(detailContext, needTrackExpose = true)
        navBar?.initNavIcon()
        PerformanceUtils.putDurationPerformanceStageValue(
            PerformanceTokenUtil.getToken(),
            "refreshBB",
            System.currentTimeMillis() - refreshTimeMillis
        )

        setupTabLayout()
        // After 200 ms the consign button is offered as visible; this also hides the button group
        // if it is showing.
        Handler_.getInstance().postDelayed({
            checkShowConsignBtn(visible = true)
        }, 200)
    }

    override fun runInScrollToIndex(index: Int) {
        nestedViewManager?.onPageScrollToIndex(index)
    }

    override fun runInPageInteractive() {
        detailContext.eventBus.post(RefreshCartNumEvent())
    }

    override fun runInRefresh() {
        // A refresh returns to the first child and hides the second-screen buttons.
        nestedViewManager?.gotoChild(0)
        showBtn(false)
    }

    private fun setupTabLayout() {
        // Reads topBarModel.topNavItems. Each item must be a JSONObject holding tabName, because
        // the cast below fails otherwise. A missing or empty array leaves the tabs and the
        // listener unset.
        val jsonArray = detailContext.detailData?.getJSONObject("topBarModel")
            ?.getJSONArray("topNavItems")
        if (jsonArray.isNullOrEmpty()) {
            return
        }

        val list = jsonArray?.map { (it as JSONObject).getString("tabName") }
        tabLayout?.setTabsFromList(list, -1)
        tabLayout?.use24v2Style()

        // Only a click moves the page and toggles the buttons; select and unselect just restyle
        // the tab text.
        tabLayout?.setOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabClicked(tab: Tab?) {
                tabLayout?.updateTabTextView(tab, true)
                tab?.let {
                    val index = tab.position
                    nestedViewManager?.gotoChild(index)
                    showBtn(index >= 1)
                }
            }

            override fun onTabReselected(tab: Tab?) {
            }

            override fun onTabSelected(tab: Tab?) {
                tabLayout?.updateTabTextView(tab, true)
            }

            override fun onTabUnselected(tab: Tab?) {
                tabLayout?.updateTabTextView(tab, false)
            }
        })
    }

    private fun showBtn(secondScreenBtnVisible: Boolean) {
        if(lastRightBtnShow == secondScreenBtnVisible){
            /* nothing to do when the visibility is unchanged */
            return
        }
        showRightArea = secondScreenBtnVisible
        lastRightBtnShow = secondScreenBtnVisible
        // Clearing scrollTop on show lets the next ordinary hide fade out instead of vanishing.
        if(secondScreenBtnVisible){
            scrollTop = false
        }
        updateRightBtnAreaMargin()

        // The container and buttons are built lazily the first time the buttons are shown, then
        // reused with their listeners kept.
        if (secondScreenBtnVisible && rightBtnAnimatorArea == null) {
            rightBtnAnimatorArea = LinearLayout(detailContext.mActivity).apply {
                orientation = LinearLayout.VERTICAL
            }
        }

        if (secondScreenBtnVisible && backToTopBtn == null) {
            backToTopBtn = ImageView(detailContext.mActivity!!)
            val dimen56 = DisplayUtil.dipToPixel(56F)
            backToTopBtn?.layoutParams =
                LinearLayout.LayoutParams(dimen56, dimen56).apply {
                    topMargin = DisplayUtil.dipToPixel(0f)
                }
            backToTopBtn?.setImageResource(R.drawable.cbu_detail_dingbu_v2)
            backToTopBtn?.setOnClickListener {
                // scrollTop is set before showBtn(false), so that call hides the group
                // immediately. Any further showBtn(false) that the scroll back to child 0 triggers
                // returns early through the lastRightBtnShow check.
                scrollTop = true
                nestedViewManager?.gotoChild(0)
                showBtn(secondScreenBtnVisible = false)
            }
        }

        if (secondScreenBtnVisible && footprintBtn == null) {
            footprintBtn = ImageView(detailContext.mActivity!!)
            val dimen56 = DisplayUtil.dipToPixel(56F)
            footprintBtn?.layoutParams =
                LinearLayout.LayoutParams(dimen56, dimen56)
            footprintBtn?.setImageResource(R.drawable.cbu_detail_zuji_v2)
            footprintBtn?.setOnClickListener {
                Navn.from()
                    .to(Uri.parse("https://shop.example/kapp/fastx/favorite/footprint?__immersive__=1&__removesafearea__=1&__existtitle__=1"))

                DetailUTHelper.commitClickEvent(
                    detailContext.mActivity,
                    "OFFERDETAIL_FOOTPRINT"
                )
            }
        }

        // The parent checks stop a view from being added twice, since Android rejects adding a
        // view that already has a parent. Footprint is added first, so it sits above back-to-top
        // in the vertical container.
        if (footprintBtn != null && footprintBtn?.parent == null) {
            rightBtnAnimatorArea?.addView(footprintBtn)
        }

        if (backToTopBtn != null && backToTopBtn?.parent == null) {
            rightBtnAnimatorArea?.addView(backToTopBtn)
        }

        if (rightBtnAnimatorArea != null && rightBtnAnimatorArea?.parent == null) {
            rightBtnArea?.addView(rightBtnAnimatorArea)
        }

        if (scrollTop == true) {
            rightBtnAnimatorArea?.visibility = View.GONE
        } else {
            setRightBtnAnimator(secondScreenBtnVisible)
        }

        // The consign button is offered exactly when the button group is being hidden.
        checkShowConsignBtn(!secondScreenBtnVisible)
    }

    private fun checkShowConsignBtn(visible: Boolean) {
        // The consign button appears only when globalScriptData.newOD24V1Info has isDistribution
        // set to true and a non-empty distributeUrl. In every other case this method does nothing,
        // not even the margin update.
        val newOD24V1Info =
            detailContext.detailData?.getJSONObject("globalScriptData")
                ?.getJSONObject("newOD24V1Info")

        if (newOD24V1Info != null && newOD24V1Info.getBooleanValue("isDistribution") &&
            !TextUtils.isEmpty(newOD24V1Info.getString("distributeUrl"))
        ) {
            if (consignBtn == null) {
                consignBtn = ImageView(detailContext.mActivity!!)
                val dimen56 = DisplayUtil.dipToPixel(56F)
                consignBtn?.layoutParams = LinearLayout.LayoutParams(dimen56, dimen56)
                consignBtn?.setImageResource(R.drawable.cbu_detail_consign)
                consignBtn?.setOnClickListener {
                    // The URL is read again at click time from the JSONObject captured when the
                    // button was built.
                    Navn.from().to(Uri.parse(newOD24V1Info.getString("distributeUrl")))

                    DetailUTHelper.commitClickEvent(
                        detailContext.mActivity,
                        "/1688.od_offerdetail.to_top"
                    )
                }
            }

            if (consignBtn != null && consignBtn?.parent == null) {
                rightBtnArea?.addView(consignBtn)
            }

            consignBtn?.visibility = if (visible) View.VISIBLE else View.GONE
            // Showing consign hides the group at once and cancels any running fade, so the fade's
            // end listener cannot change it back.
            if (visible) {

                rightBtnAnimatorArea?.visibility = View.GONE
                rightBtnAnimator?.let {
                    it.cancel()
                }

                val alphaAnimator = ObjectAnimator.ofFloat(consignBtn, "alpha", 0f, 1f)
                alphaAnimator.setDuration(500)
                alphaAnimator.start()
            }
            updateRightBtnAreaMargin()
        }
    }

    private fun setRightBtnAnimator(show: Boolean) {
        showRightArea = show
        // Each call creates a new animator that fades the group's alpha from 0 to 1 or from 1 to 0
        // over 500 ms. The group is made visible before a fade-in and set to GONE only when a
        // fade-out ends.
        rightBtnAnimator = if (show) {
            rightBtnAnimatorArea?.visibility = View.VISIBLE
            ValueAnimator.ofFloat(0f, 1f)
        } else {
            ValueAnimator.ofFloat(1f, 0f)
        }

        rightBtnAnimator?.let {
            it.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                rightBtnAnimatorArea?.alpha = value
            }
            it.duration = 500
            it.start()
        }

        rightBtnAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (showRightArea == false) {

                    rightBtnAnimatorArea?.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                // Android's cancel also invokes onAnimationEnd afterwards; setting true here keeps
                // that end callback from setting the group to GONE.
                showRightArea = true
            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    /**
     * Event-bus subscriber that runs on the main thread; when the floating bottom bar is shown, it
     * recomputes the margin from detailContext.bottomFloatViewHeight.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    private fun bottomFloatShow(event: FloatBottomBarShowEvent) {
        updateRightBtnAreaMargin()
    }

    private fun updateRightBtnAreaMargin() {
        // Applies only when the area's layout params are FrameLayout params. The right margin is
        // 12dp and the bottom margin is 82dp plus the float height in pixels; at density 3 that is
        // 36px on the right and 246px plus the height at the bottom.
        if (rightBtnArea != null && rightBtnArea?.layoutParams is FrameLayout.LayoutParams) {
            (rightBtnArea?.layoutParams as FrameLayout.LayoutParams).setMargins(
                0, 0, DisplayUtil.dipToPixel(12F),
                DisplayUtil.dipToPixel(82f) + detailContext.bottomFloatViewHeight
            )
        }
    }

    override fun runInDestroy() {
        // Only the manager and the bottom bar are released; the lazily built buttons are not
        // touched here.
        nestedViewManager?.destroy()
        bottomBar?.destroy()
    }
}
