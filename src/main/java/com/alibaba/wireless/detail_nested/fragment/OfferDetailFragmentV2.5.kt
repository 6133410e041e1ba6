package com.alibaba.wireless.detail_nested.fragment

import android.graphics.Color
import android.taobao.windvane.service.WVEventListener
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail_dx.anim.NavBarAnimListener
import com.alibaba.wireless.detail_dx.anim.NavBarAnimUtil
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.anim.TitleAnimProcessor
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.component.tab.TabComponent
import com.alibaba.wireless.detail_dx.component.tab.TabComponentData
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.prefetch.IDataFetchTask
import com.alibaba.wireless.detail_dx.prefetch.ODDataPreFetcher
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity
import com.alibaba.wireless.detail_nested.manager.ODAIManager
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.page.MainPage
import com.alibaba.wireless.detail_nested.view.ODNestedScrollLayout
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.roc.track.ClickHelper
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.yuanbao.entry.EntryFloatView
import com.alibaba.wireless.yuanbao.entry.EntryManager
import com.alibaba.wireless.yuanbao.event.AiMoveCloseConfigEvent
import de.greenrobot.event.EventBus
import java.util.HashMap
import java.util.LinkedList

class OfferDetailFragmentV2 : BaseDataTrackFragment(), NavStatusListener, IPagerRenderListener , IOfferDetailStatusView, WVEventListener,
    IAddCartPopNotice.NoticeStateProvider, IOfferDetailInfoProvider, ICommentActionHandler, FavBoProvider {
    private lateinit var mRootView: View

    private var mInsetHeaderLayout: FrameLayout? = null

    private var mTabLayout: ODTabLayout? = null
    private var mNavBarAnimUtil: NavBarAnimUtil? = null
    private var mTitleAnimProcessor: TitleAnimProcessor? = null
    private var mNestedContainerManager: ODNestedScrollLayoutManager? = null
    private var mNestedContainer: ODNestedScrollLayout? = null

    private var mSelectedTabKey: String? = null
    private var mOfferId: String? = null
    private val mNavBarType: String
    private var mHeaderViewBg: View? = null
    private var AIManager: ODAIManager? = null
    private var relAIClose: RelativeLayout? = null

    private fun setUpAIManager() {
        // Guard against a missing context and against mounting a second manager on repeated calls.
        if (context == null || AIManager != null) {
            // AI已挂载，或者 context 为空
            return
        }
        val aiFloatView = mRootView.findViewById<View>(R.id.od_float_view) as? EntryFloatView
        relAIClose = mRootView.findViewById<View>(R.id.rel_ai_close_area) as? RelativeLayout
        val aiTextCloseInfo = mRootView.findViewById<View>(R.id.tv_close_ai_icon_info) as? TextView
        val layoutParams = aiFloatView?.layoutParams as RelativeLayout.LayoutParams
        if (EntryManager.AI_IS_ALIGN_RIGHT) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        /**
         * AI_MOVED_POSITION_Y = 0 代表 AI 未拖拽过
         */
        if (EntryManager.AI_MOVED_POSITION_Y == 0) {
            layoutParams.bottomMargin = DisplayUtil.dipToPixel(110f)
            aiFloatView.layoutParams = layoutParams
        } else {
            // A dragged position is applied in a pre-draw listener instead of a fixed bottom
            // margin.
            aiFloatView.viewTreeObserver.addOnPreDrawListener(AIPreDrawListener(aiFloatView))
        }
        AIManager = ODAIManager(context!!, aiFloatView, ODAIManager.OnAIShowListener {
            if (OfferDetailFlowActivity.is_24V1()) {
                checkShopBtnPosition()
            }
        }, ODAIManager.OnAIMoveListener { moveY: Float, moveType: String?, jsonObject: JSONObject? ->
            relAIClose?.visibility = View.VISIBLE
            // The close state triggers once moveY plus 42dp reaches the close area's top y.
            if ((moveY + DisplayUtil.dipToPixel(42f)) >= relAIClose?.y!!) {
                // Releasing inside the close area hides the entry on this page. It also sets the
                // shared close flag, announces it over EventBus and tracks the click only when the
                // payload has a "default" object.
                if (moveType == "moveUp") {
                    relAIClose?.visibility = View.GONE
                    aiFloatView?.visibility = View.GONE
                    EntryManager.AI_CLOSE_CONFIG = true
                    EventBus.getDefault().post(AiMoveCloseConfigEvent())
                    val defaultJsonObject = jsonObject?.getJSONObject("default")
                    defaultJsonObject?.let {
                        ClickHelper.clickComponent(
                            "od_ai_entry_drag_click_close",
                            it.getObject("trackInfo", TrackInfoDo::class.java)
                        )
                    }
                    ToastUtil.showToast("AI服务已关闭，再次打开App将重新开启")
                }
                relAIClose?.setBackgroundResource(R.drawable.bg_remove_ai_action_up)
                aiTextCloseInfo?.text = "松手后，当前页隐藏「AI帮你挑」功能"
            } else {
                // Releasing outside the area stores the view's on-screen y, so a non-zero
                // AI_MOVED_POSITION_Y makes later setups restore the dragged position.
                if (moveType == "moveUp") {
                    relAIClose?.visibility = View.GONE
                    val location = IntArray(2)
                    aiFloatView.getLocationOnScreen(location)
                    EntryManager.AI_MOVED_POSITION_Y = location[1]
                }
                relAIClose?.setBackgroundResource(R.drawable.bg_remove_ai_action_move)
                aiTextCloseInfo?.text = "拖动到此隐藏，再开1688接着用"
            }
        })
        AIManager?.setOfferId(offerId)
        AIManager?.setDetailData(offerDetailJson)
        val mainPage =
            mNestedContainerManager?.pagerManager?.getPage("product")
        if (mainPage is MainPage) {
            // Only a MainPage under the "product" key receives the manager. Otherwise it stays
            // unbound.
            mainPage.bindAIManager(AIManager!!)
        }
    }

    fun getIpvId(): String {
        // Returns "" when the data, globalData, exposeInfo or exposeArgs is missing, or ipvId is
        // empty. It never returns null.
        return if (offerDetailData == null) "" else if (offerDetailData!!.globalData == null
            || offerDetailData!!.globalData.getJSONObject("exposeInfo") == null
            || offerDetailData!!.globalData.getJSONObject("exposeInfo").getJSONObject("exposeArgs") == null
            || TextUtils.isEmpty(
                offerDetailData!!.globalData.getJSONObject("exposeInfo").getJSONObject("exposeArgs").getString("ipvId")
            )
        ) "" else offerDetailData!!.globalData.getJSONObject("exposeInfo").getJSONObject("exposeArgs")
            .getString("ipvId")
    }

    private fun setupNavBarWithData() {
        //记录页面请求有没数据
        val params: MutableMap<String, String?> = HashMap()
        params["offerId"] = mOfferId
        if ("big-image" == mNavBarType) {
            mNavBarAnimUtil?.backStatus()
            mNavBarAnimUtil?.setCanAnim(true)
            transNavBar()
            mHeaderViewBg?.setBackgroundColor(Color.parseColor("#f4f4f4"))
            // The big-image header background starts fully transparent.
            mHeaderViewBg?.alpha = 0f
            // Banner exposure is reported only when the prefetch for this activity did not
            // succeed. An activity that is not an IDataFetchTask is passed as null.
            if (!ODDataPreFetcher.isSucceed(
                    if (activity is IDataFetchTask) activity as IDataFetchTask? else null
                )
            ) {
                DetailUTHelper.commitExposureEvent(
                    activity, "od-banner-type-bigimage", params
                )
            }
        } else {
            mNavBarAnimUtil?.setCanAnim(false)
            normalNavBar(true)
            if (!ODDataPreFetcher.isSucceed(
                    if (activity is IDataFetchTask) activity as IDataFetchTask? else null
                )
            ) {
                DetailUTHelper.commitExposureEvent("od-banner-type-default", params)
            }
        }
    }

    private fun attachPagerProp() {
        if (mNestedContainerManager?.pagerManager?.pageList.isNullOrEmpty()) {
            // 暂时没有 Tab 信息，不需要关联
            return
        }
        // If no page key matches, the index stays 0. If several match, the last one wins.
        var defaultSelectTab = 0
        for (i in 0 until mNestedContainerManager!!.pagerManager!!.pageList.size) {
            val basePage = mNestedContainerManager!!.pagerManager!!.pageList[i]
            if (basePage is MainPage) {
                // 获取分页渲染完毕回调
                basePage.setPagerRenderListener(this)
                basePage.tabLayoutHeight = mTabLayout?.height ?: 0
                basePage.setNavBarAnimListener(
                    mNavBarAnimUtil as NavBarAnimListener?
                )
                mNestedContainerManager?.setNavBarAnimUtil(mNavBarAnimUtil)
                if ("big-image" == mNavBarType) {
                    // Only big-image mode gives pages the inset header height as an offset.
                    basePage.heightOffset = mInsetHeaderLayout?.height ?: 0
                }
            }
            // 只有存在预选择的 tab key 时，才会定位 Tab 项
            if (basePage.key == mSelectedTabKey) {
                defaultSelectTab = i
            }
        }

        // A blank or null key leaves the tab layout's own selection untouched. A non-blank key
        // that matches nothing selects tab 0.
        if (!mSelectedTabKey.isNullOrBlank()) {
            mTabLayout?.selectTab(defaultSelectTab)
        }
    }

    private fun attachTabListMediator(offerDetailData: DXOfferDetailData) {
        // Without top nav items, no tab listener or nav bar offset is set up.
        if (offerDetailData.topBarModel == null
            || offerDetailData.topBarModel.topNavItems.isNullOrEmpty()
        ) {
            // 如果获取不到预设参数，不会展示吸顶的 tabList
            return
        }
        val topNavItems = offerDetailData.topBarModel.topNavItems!!
        val tabItemList = topNavItems.map { it.tabName }
        // 第一步先初始化 tabLayout，此时没有选项定位，高亮
        mTabLayout?.setTabsFromList(tabItemList, -1)

        // 获取当前吸顶头部的偏移量
        var heightOffset = mInsetHeaderLayout?.height ?: 0
        // The 48dp fallback applies only when mTabLayout is null. A tab layout that has not been
        // laid out yet gives 0.
        var tabLayoutHeight = mTabLayout?.height ?: DisplayUtil.dipToPixel(48f)
        if (OfferDetailFlowActivity.is_24V1()) {
            // The 24V1 style forces a 36dp tab height whatever the measured height is.
            tabLayoutHeight = DisplayUtil.dipToPixel(36f)
            mTabLayout?.use24v1Style()
            mTabLayout?.setSelectedTabIndicatorColor(Color.TRANSPARENT)
            mTabLayout?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
        if ("big-image" == mNavBarType) {
            // In big-image mode the offset is the inset header height plus the tab height. For
            // example, a 200px header plus a 36dp tab in the 24V1 style. Otherwise the status bar
            // height is subtracted from the header height.
            heightOffset += tabLayoutHeight
        } else {
            heightOffset -= DisplayUtil.getStatusBarHeight()
        }
        mNestedContainer?.setNavBarOffset(heightOffset)

        mTabLayout?.setOnTabSelectedListener(ODPagerSelectedListener(topNavItems))
    }

    private fun getTabViewPosition() {
        // Returns without registering a layout listener when there is no tab layout.
        val tabLayout = mTabLayout ?: return
        tabLayout.viewTreeObserver.addOnGlobalLayoutListener(
            TabViewPositionListener(
                tabLayout, this@OfferDetailFragmentV2
            )
        )
    }

    override fun onTabComponentRenderFinish(tabComponent: TabComponent?, hasFixedComponent: Boolean) {
        getTabViewPosition()
        // Both steps run 50ms later on the shared handler, after the tab component reports it has
        // finished rendering.
        Handler_.getInstance().postDelayed({
            // Tab 组件完毕之后再确认顶部appbar折叠情况
            setupPopTabLayout(tabComponent?.data as TabComponentData?,hasFixedComponent)
            mTitleAnimProcessor?.setData(tabComponent?.getData() as TabComponentData?,hasFixedComponent)
        }, 50)
    }

    override fun onFloatComponentRenderFinish(floatContainer: ViewGroup?) {
        Handler_.getInstance().postDelayed({
            if (floatContainer == null || floatContainer.childCount == 0) {
                return@postDelayed
            }

            // The children are copied before removeAllViews() empties the container, and each is
            // detached first because Android refuses to add a view that still has a parent.
            val viewList: LinkedList<View> = LinkedList()
            for (i in 0 until floatContainer.childCount) {
                viewList.add(floatContainer.getChildAt(i))
            }

            floatContainer.removeAllViews()
            // 底部 BottomBar 需要最先添加
            if (viewList.isNotEmpty()) {
                // Children are taken from the end. With four children, child 3 becomes the bottom
                // bar, child 2 the bottom float container, and children 0 and 1 go to the float
                // container. With one child, only the bottom bar is set.
                updateBottomBar(viewList.removeLast())
            }
            if (viewList.isNotEmpty()) {
                updateBottomFloatContainer(viewList.removeLast())
            }
            if (viewList.isNotEmpty()) {
                updateFloatContainer(viewList)
            }
        }, 50)
    }

}
