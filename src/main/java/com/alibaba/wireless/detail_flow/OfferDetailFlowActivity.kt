/*
 * Hosts a single offer-detail fragment and forwards its own interface methods to it, so views and
 * services that talk to this activity reach the fragment. onCreate may first pick a transparent
 * theme when a zoom entry transition can run. It then installs the fragment, which receives the
 * launching intent's extras, and sets up that transition. Most delegating calls go through
 * proxyOf, which yields null while the fragment is missing or does not implement the asked
 * interface. onBackPressed plays the reverse animation before finishing, and onDestroy drops the
 * fragment and releases the recorded selector views.
 */
package com.alibaba.wireless.detail_flow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.alibaba.lite.R
import com.alibaba.wireless.abtest.odzoomtest.ODZoomABConfig
import com.alibaba.wireless.common.ViewDeliverUtil
import com.alibaba.wireless.detail.core.BaseLimitCountActivity
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.core.monitor.ODPerformanceMonitor
import com.alibaba.wireless.detail_dx.DXOfferComponentPool
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bottombar.item.TradeOperateProvider
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.dxui.imagepage.mainimagev2.SelectorViewV2
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.fav.util.ODToastUtil
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.prefetch.IDataFetchTask
import com.alibaba.wireless.detail_dx.prefetch.ODDataPreFetcher
import com.alibaba.wireless.detail_dx.util.ImmersiveUtil
import com.alibaba.wireless.detail_nested.fragment.OfferDetailFragmentV2
import com.alibaba.wireless.detail_nested.view.ODAnimationLayout
import com.alibaba.wireless.detail_ng.other.IPastOfferDetailContext
import com.alibaba.wireless.detail_ng.utils.JavaUtils
import com.alibaba.wireless.jarvan4.cache.image.ImagePreloadHandler
import com.alibaba.wireless.sreenshot.ScreenshotBgPageUtArgs
import com.alibaba.wireless.trade.TradeService
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.ut.extra.webtrace.SpmLoyalHolder
import com.taobao.application.common.ApmManager
import com.taobao.tao.util.SystemBarDecorator

import java.util.ArrayList
import java.util.HashMap

/**
 * Implements many interfaces but keeps almost no data of its own; nearly every override asks
 * mCurrentFragment for its answer.
 */
class OfferDetailFlowActivity : BaseLimitCountActivity(),
    IOfferDetailStatusView, IOfferDetailInfoProvider, IDataFetchTask,
    ICommentActionHandler, TradeOperateProvider, IAddCartPopNotice.NoticeStateProvider,
    SpmLoyalHolder, FavBoProvider, ScreenshotBgPageUtArgs,
    IPastOfferDetailContext {

    /**
     * Set in initView and cleared in onDestroy, so every delegating method returns null, false or
     * an empty map outside that span.
     */
    private var mCurrentFragment: OfferDetailFragmentV2? = null
    private var mSystemBarDecorator: SystemBarDecorator? = null
    private var animationLayout: ODAnimationLayout? = null

    private var mOfferId: String? = null
    private var mTab: String? = null
    private var mUrlFromIntent: String? = null
    /**
     * Becomes true only inside checkNeedAnimation, which must run before initTransition and
     * onBackPressed read it.
     */
    private var needAnimation = false

    /**
     * Filled by recordSelectorViewV2 and emptied in onDestroy after each entry's onDestroy is
     * called.
     */
    private val selectorViewV2List = ArrayList<SelectorViewV2>()

    companion object {
        @JvmField val MTOP_API_URL = "mtop.1688.wosc.queryWirelessOfferDetail"
        var forbid_static = false
        var is_24V1 = false

        // Runs once, when the class is first loaded, before any instance is created.
        init {
            DXOfferComponentPool.init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView, or the window is
        // already built with the default theme.
        if (checkNeedAnimation()) {
            setTheme(R.style.ODTheme_Transparent)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_detail_dx_new)
        initView()
        // Runs after initView so the animation layout receives an already created fragment rather
        // than null.
        initTransition()
        // Elapsed milliseconds from the time recorded by the performance monitor up to the end of
        // content setup.
        val navCost = System.currentTimeMillis() - ODPerformanceMonitor.getInstance().getNavTime()
        ODPerformanceMonitor.getInstance().sendPerformance(
            "activity_create_cost", navCost
        )
    }

    private fun initTransition() {
        if (!needAnimation) return
        // If the window cannot be made translucent, no animation is prepared, although
        // needAnimation stays true; onBackPressed repeats this check for that reason.
        if (!JavaUtils.convertActivityToTranslucent(this)) return

        // Zero resources turn off the system's default window transition, so only the layout's own
        // animation is seen.
        overridePendingTransition(0, 0)
        animationLayout = findViewById<View>(R.id.animationView) as ODAnimationLayout
        val parentView = findViewById<View>(R.id.parent_frame) as FrameLayout
        animationLayout?.setParentFrameLayout(parentView)
        animationLayout?.setCurrentFragment(mCurrentFragment)
        animationLayout?.initAnimation()
    }

    private fun checkNeedAnimation(): Boolean {
        val transType = intent.extras?.getString("transAnimation")
        // The checks short-circuit in order, so the preload lookup and the device-level read
        // happen only when the earlier conditions already hold.
        if (ODZoomABConfig.isStaticOpen()
            && "zoom" == transType
            && ViewDeliverUtil.getSourceBitmap() != null
            && hasCacheMainPicture()
            && targetNotLowLevel()
        ) {
            needAnimation = true
            return true
        }
        return false
    }

    private fun targetNotLowLevel(): Boolean {
        return ApmManager.getAppPreferences()?.let {
            // A missing key reads as -1, and -1 + 1 = 0 < 3 gives true; a stored 1 gives 2 < 3,
            // true; a stored 2 gives 3 < 3, false. No preferences at all gives false.
            it.getInt("deviceLevel", -1) + 1 < 3
        } ?: false
    }

    private fun hasCacheMainPicture(): Boolean {
        val offerId = intent.extras?.getString("offerId")
        // A null or empty offerId skips the lookup and returns false.
        return if (!TextUtils.isEmpty(offerId)) {
            ImagePreloadHandler.getInstance().imagePreloadSuccess(offerId)
        } else false
    }

    private fun initView() {
        ImmersiveUtil.fullScreen(this, false, 0)
        mCurrentFragment = OfferDetailFragmentV2().apply {
            // The intent's extras become the fragment's arguments; with no extras, no arguments
            // are set.
            intent.extras?.let { arguments = it }
        }
        // commit() is asynchronous, so the fragment's views may not exist yet when onCreate
        // returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_od_fragment_container, mCurrentFragment as Fragment)
            .commit()
    }

    /**
     * The as? cast gives null both when the fragment is null and when it does not implement T, so
     * each caller either does nothing or returns null.
     */
    private inline fun <reified T> proxyOf(): T? {
        return mCurrentFragment as? T
    }

    override fun showLoading() { proxyOf<IOfferDetailStatusView>()?.showLoading() }
    override fun dismissLoading() { proxyOf<IOfferDetailStatusView>()?.dismissLoading() }
    override fun showNoNet() { proxyOf<IOfferDetailStatusView>()?.showNoNet() }
    override fun showNoData() { proxyOf<IOfferDetailStatusView>()?.showNoData() }
    override fun showError(errCode: String?, errMsg: String?) {
        proxyOf<IOfferDetailStatusView>()?.showError(errCode, errMsg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code combined with RESULT_OK shows the toast; every other result is
        // passed to super and left alone.
        if (4096 == requestCode && resultCode == Activity.RESULT_OK) {
            ODToastUtil.showToast("备注成功，可以在收藏夹中查看")
        }
    }

    /**
     * Views added here are destroyed along with this activity, so each one must be recorded at
     * most once.
     */
    fun recordSelectorViewV2(view: SelectorViewV2) {
        selectorViewV2List.add(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        DetailUTHelper.ActivityDestroy(this)
        mCurrentFragment = null
        ODDataPreFetcher.clear(this)
        // Runs after super.onDestroy and after the fragment reference is cleared.
        for (view in selectorViewV2List) {
            view.onDestroy()
        }
        selectorViewV2List.clear()
    }

    // IOfferDetailInfoProvider
    override fun getOfferDetailData() = proxyOf<IOfferDetailInfoProvider>()?.offerDetailData
    override fun getOfferDetailJson() = proxyOf<IOfferDetailInfoProvider>()?.offerDetailJson
    override fun getOfferId() = proxyOf<IOfferDetailInfoProvider>()?.offerId
    override fun getNavigationParams() =
        proxyOf<IOfferDetailInfoProvider>()?.navigationParams
    override fun getComponentData(componentName: String?) =
        proxyOf<IOfferDetailInfoProvider>()?.getComponentData(componentName)

    // IDataFetchTask
    override fun getFetchTaskId() = hashCode()

    // ICommentActionHandler
    override fun pullUpCommentFragment(url: String?) {
        proxyOf<ICommentActionHandler>()?.pullUpCommentFragment(url)
    }

    override fun hideCommentFragment() {
        proxyOf<ICommentActionHandler>()?.hideCommentFragment()
    }

    // TradeOperateProvider
    override fun getAddCartCallBack(): TradeService.Callback? {
        // The fragment is called directly here instead of through proxyOf, so a missing fragment
        // or missing provider gives null.
        val p = mCurrentFragment?.getTradeOperateProvider()
        return p?.addCartCallBack
    }

    override fun getOrderCallBack(): TradeService.Callback? {
        val p = mCurrentFragment?.getTradeOperateProvider()
        return p?.orderCallBack
    }

    // FavBoProvider
    override fun getFavBOV2() = proxyOf<FavBoProvider>()?.favBOV2

    // IAddCartPopNotice.NoticeStateProvider
    override fun hasNoSetNotice(): Boolean {
        val p = proxyOf<IAddCartPopNotice.NoticeStateProvider>()
        // With no fragment, or a fragment that does not implement the interface, this reports
        // false.
        return p?.hasNoSetNotice() ?: false
    }

    override fun setHasSetNotice(hasSetNotice: Boolean) {
        proxyOf<IAddCartPopNotice.NoticeStateProvider>()?.setHasSetNotice(hasSetNotice)
    }

    override fun onAddCartShowRecommend() {
        proxyOf<IAddCartPopNotice.NoticeStateProvider>()?.onAddCartShowRecommend()
    }

    fun getIpvId(): String? = mCurrentFragment?.getIpvId()

    // ScreenshotBgPageUtArgs
    override fun getBgPageUtArgs(): HashMap<String, String> {
        val fragment = mCurrentFragment
        // Returns a new empty map when there is no fragment, so callers such as getSpm never
        // receive null.
        return if (fragment != null) fragment.getBgPageUtArgs() else HashMap()
    }

    override fun getSpm(): String? {
        // Looks up the "spm-cnt" key in a freshly fetched arguments map; null if the fragment does
        // not supply it.
        return bgPageUtArgs["spm-cnt"]
    }

    override fun getCurrentOfferId() = getOfferId()

    override fun onBackPressed() {
        // The translucency check is repeated because initTransition may have skipped the animation
        // setup while needAnimation stayed true.
        if (needAnimation && JavaUtils.convertActivityToTranslucent(this)) {
            animationLayout?.setBackAnimationFinish {
                // Runs as the animation's finish callback, so the activity closes only after the
                // back animation completes; the transition override then blocks the default exit
                // animation.
                super.onBackPressed()
                overridePendingTransition(0, 0)
            }
            animationLayout?.initBackAnimation()
            return
        }
        super.onBackPressed()
    }

    /**
     * Returns null when the fragment has already been cleared.
     */
    override fun findAdditionalComponent(componentName: String?): View? {
        return mCurrentFragment?.let { fragment: OfferDetailFragmentV2 ->
            fragment.findAdditionalComponent(componentName)
        }
    }
}
