package com.alibaba.wireless.detail_nested.fragment

import android.os.Looper
import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventService
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail.cache.MemCache
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail_dx.anim.NavBarAnimUtil
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.anim.TitleAnimProcessor
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bottomfloat.BottomFloatContainer
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODMenuInfo
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleBarView
import com.alibaba.wireless.detail_flow.biz.ShopNewBubbleService
import com.alibaba.wireless.detail_nested.Event.ImageRenderSuccessEvent
import com.alibaba.wireless.detail_nested.manager.ODAIManager
import com.alibaba.wireless.detail_nested.manager.ODBarrageManager
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.manager.WTODDataManager
import com.alibaba.wireless.detail_nested.page.MainPage
import com.alibaba.wireless.init.idle.IdleFrameCallback
import com.alibaba.wireless.plugin.model.SkuInfoCache
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.widget.layout.MenuInfo
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.util.ArrayList
import java.util.HashMap

class OfferDetailFragmentV2 : BaseDataTrackFragment(), NavStatusListener,
    IPagerRenderListener, IOfferDetailStatusView, WVEventListener, IAddCartPopNotice.NoticeStateProvider,
    IOfferDetailInfoProvider, ICommentActionHandler, FavBoProvider {

    private val mNavBarType: String = ""

    private var mSelectedTabKey: String? = null

    private var mLastSelectedTabKey: String? = null

    /**
     * 导航到的offerId
     */
    private var mOfferId: String? = null

    private var mOfferDetailData: DXOfferDetailData? = null

    var mNestedContainerManager: ODNestedScrollLayoutManager? = null

    var mTitleAnimProcessor: TitleAnimProcessor? = null

    private var mNavBarAnimUtil: NavBarAnimUtil? = null

    private var mOdTitleBar: ODTitleBarView? = null

    private var AIManager: ODAIManager? = null

    private var barrageManager: ODBarrageManager? = null

    private var mShopNewBubbleService: ShopNewBubbleService? = null

    /**
     * 顶部一排按钮 包括分享，收藏等
     */
    private var menusForNormal: ArrayList<ODMenuInfo>? = null

    /**
     * 顶部一排按钮 包括分享，收藏等
     */
    private var menusForTrans: ArrayList<ODMenuInfo>? = null

    private var moreMenus: ArrayList<MenuInfo>? = null

    private var mBackToTopView: View? = null

    private var mFootprintView: View? = null

    private var mShopOrder: ImageView? = null

    private var mFloatContainer: ViewGroup? = null
    private var mBottomFloatContainer: BottomFloatContainer? = null


    private val videoTask = Runnable {
    }

    private var mNetworkDataLoaded: Boolean = false

    /**
     * 是否上报过图文详情的曝光
     */
    private var mGraphicDetailExposed: Boolean = false

    private fun mainPageSelected() {
        // Returns without changing the selected tab when the top bar or its nav items are missing.
        // The first nav item is taken as the main tab.
        if (getOfferDetailData()!!.topBarModel == null
            || getOfferDetailData()!!.topBarModel.topNavItems.isNullOrEmpty()
        ) {
            return
        }

        val tabKey = getOfferDetailData()!!.topBarModel.topNavItems[0].tabKey
        mSelectedTabKey = tabKey
        if (mNavBarAnimUtil != null) {
            mNavBarAnimUtil!!.resetScroll()
        }
        // Order matters: the UI is updated first, then H5 is notified, then tracking runs with the
        // selection counted as user-made. Throws if the first nav item has no tabKey.
        updateUiWhenPagerChange(tabKey!!)
        postEventWhenPagerChange(tabKey)
        dataTrackWhenPagerChange(tabKey, true)
    }

    /**
     * pageManager选中后更新页面UI
     *
     * @param tabKey tabKey
     */
    private fun updateUiWhenPagerChange(tabKey: String) {
        // Only "product" and "detail" are matched. Any other key is handled as the recommend tab.
        if (tabKey == "product") {
            if (mBackToTopView != null) {
                mBackToTopView!!.visibility = View.GONE
            }
            if (mFootprintView != null) {
                mFootprintView!!.visibility = View.GONE
            }
            if (mFloatContainer != null) {
                mFloatContainer!!.visibility = View.VISIBLE
            }
            mBottomFloatContainer?.show()
            if (mShopNewBubbleService != null) {
                mShopNewBubbleService!!.onLeaveDetailPage()
            }
            if (mTitleAnimProcessor != null) {
                mTitleAnimProcessor!!.onEnterPage()
            }
            handleShowMainPager()

            if (mNavBarAnimUtil != null && "big-image" == mNavBarType) {
                mNavBarAnimUtil!!.setCanAnim(true)
                mNavBarAnimUtil!!.setStatus(2)
                mNavBarAnimUtil!!.resetStatus()
            }
        } else if (tabKey == "detail") {
            // The bottom margin is adjusted before the button is shown, so it appears at its final
            // position while the AI layer is visible.
            checkBackToTopPosition()
            if (mBackToTopView != null) {
                mBackToTopView!!.visibility = View.VISIBLE
                DetailUTHelper.commitExposureOnceEvent(
                    mBackToTopView!!.context, "a262eq.8239380.to_top.0",
                    "a262eq.8239380.to_top.0", true
                )
            }
            // The footprint button is only shown when the AI layer is absent or hidden. It is not
            // hidden here when the AI layer is showing.
            if (AIManager == null || !AIManager!!.isAIShow) {
                if (mFootprintView != null) {
                    mFootprintView!!.visibility = View.VISIBLE
                }
            }
            if (mShopOrder != null) {
                mShopOrder!!.visibility = View.GONE
            }
            if (AIManager != null) {
                AIManager!!.triggerFromDetail()
            }

            if (mFloatContainer != null) {
                mFloatContainer!!.visibility = View.GONE
            }
            if (mShopNewBubbleService != null) {
                // The bubble service is initialised on every entry to the detail tab, before
                // onEnterDetailPage is called. The type and seller id are null if detail data is
                // not loaded.
                mShopNewBubbleService!!.init(
                    mOfferId,
                    mOfferDetailData?.tempModel?.businessType,
                    mOfferDetailData?.tempModel?.sellerUserId
                )
            }
            if (mShopNewBubbleService != null) {
                mShopNewBubbleService!!.onEnterDetailPage()
            }
            if (mTitleAnimProcessor != null) {
                mTitleAnimProcessor!!.onLeavePage()
            }
            if ("big-image" == mNavBarType) {
                if (mNavBarAnimUtil != null) {
                    mNavBarAnimUtil!!.setCanAnim(false)
                }
                normalNavBar(false)
            }
        } else {
            checkBackToTopPosition()
            if (mBackToTopView != null) {
                mBackToTopView!!.visibility = View.VISIBLE
            }
            if (AIManager == null || !AIManager!!.isAIShow) {
                if (mFootprintView != null) {
                    mFootprintView!!.visibility = View.VISIBLE
                }
            }
            if (mShopOrder != null) {
                mShopOrder!!.visibility = View.GONE
            }
            if (mFloatContainer != null) {
                mFloatContainer!!.visibility = View.GONE
            }
            if (mShopNewBubbleService != null) {
                mShopNewBubbleService!!.onLeaveDetailPage()
            }
            if (mTitleAnimProcessor != null) {
                mTitleAnimProcessor!!.onLeavePage()
            }
            if ("big-image" == mNavBarType) {
                if (mNavBarAnimUtil != null) {
                    mNavBarAnimUtil!!.setCanAnim(false)
                }
                normalNavBar(false)
            }
            if (mBottomFloatContainer != null) {
                mBottomFloatContainer!!.show()
            }
        }
    }

    /**
     * pageManager选中后对外发送通知
     *
     * @param tabKey tabKey
     */
    private fun postEventWhenPagerChange(tabKey: String) {
        if (tabKey == "product") {
            // A JS notification is sent only when the cached value is exactly "true". A missing
            // value or any other value sends nothing.
            if ("true" == MemCache.getInstance().getCache("h5OnODPagerChange")) {
                val data = JSONObject()
                data["action"] = "enterGoodsMain"
                postMsgToJS(data)
            }
        } else if (tabKey == "detail") {
            if ("true" == MemCache.getInstance().getCache("h5OnODPagerChange")) {
                val data = JSONObject()
                data["action"] = "enterGoodsDetail"
                postMsgToJS(data)
            }
        } else {
            if ("true" == MemCache.getInstance().getCache("h5OnODPagerChange")) {
                val data = JSONObject()
                data["action"] = "enterGoodsRecommend"
                postMsgToJS(data)
            }
        }
    }

    /**
     * AI浮层显示时，调整回到顶部按钮的底部间距
     */
    private fun checkBackToTopPosition() {
        if (AIManager != null && AIManager!!.isAIShow) {
            // The layout params must be RelativeLayout.LayoutParams or this cast throws. A null
            // view gives null params. At density 3.0, 170 dp becomes 510 px. The margin is only
            // raised here and is not restored when the AI layer is hidden.
            val layoutParams = mBackToTopView?.layoutParams as RelativeLayout.LayoutParams?
            if (layoutParams != null) {
                layoutParams.bottomMargin = DisplayUtil.dipToPixel(170f)
            }
            if (mBackToTopView != null) {
                // Reassigning the params triggers a relayout. Changing the margin in place alone
                // would not.
                mBackToTopView!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * AI浮层显示时，调整店铺按钮的底部间距
     */
    private fun checkShopBtnPosition() {
        if (AIManager != null && AIManager!!.isAIShow) {
            val layoutParams = mShopOrder?.layoutParams as RelativeLayout.LayoutParams?
            if (layoutParams != null) {
                layoutParams.bottomMargin = DisplayUtil.dipToPixel(170f)
            }
            if (mShopOrder != null) {
                mShopOrder!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * 切换PageManager后进行埋点
     */
    private fun dataTrackWhenPagerChange(tabKey: String, isUserSelected: Boolean) {
        val args = HashMap<String, String?>()
        // The offerId is added only when it is non-blank. Otherwise events are sent with empty
        // args.
        if (mOfferId != null && !mOfferId!!.isBlank()) {
            args["offerId"] = mOfferId!!
        }

        if (tabKey == "product") {
            // 商品tab
            if (mNetworkDataLoaded) {
                DetailUTHelper.commitClickEvent(activity, "goods", args)

                if (isUserSelected) {
                    DetailUTHelper.commitClickEvent(activity, "select_product_tab", args)
                } else if (mLastSelectedTabKey == "detail") {
                    DetailUTHelper.commitClickEvent(activity, "up_graphic_detail", args)
                }
            }

            // 收起弹幕
            if (barrageManager != null) {
                barrageManager!!.hide()
            }
        } else if (tabKey == "detail") {
            // 详情tab
            DetailUTHelper.commitClickEvent(activity, "graphic_details", args)

            // The exposure event and the barrage setup run once per fragment instance, because the
            // flag is never reset here. The "graphic_details" click event still fires on every
            // arrival.
            if (!mGraphicDetailExposed) {
                setupBarrageView() //显示弹幕页面
                DetailUTHelper.commitExposureEvent(activity, "graphic_details_exposure", args)
                mGraphicDetailExposed = true
            }

            // 显示弹幕
            if (barrageManager != null) {
                barrageManager!!.show()
            }

            if (isUserSelected) {
                DetailUTHelper.commitClickEvent(activity, "select_detail_tab", args)
            } else if (mLastSelectedTabKey == "product") {
                DetailUTHelper.commitClickEvent(activity, "up_goods", args)
            } else {
                DetailUTHelper.commitClickEvent(activity, "down_graphic_detail", args)
            }
        } else {
            // 收起弹幕
            if (barrageManager != null) {
                barrageManager!!.hide()
            }

            // 猜你喜欢tab
            DetailUTHelper.commitClickEvent(activity, "recommend", args)

            if (isUserSelected) {
                DetailUTHelper.commitClickEvent(activity, "select_rec_tab", args)
            }

            // Unlike the other tabs, this is not exclusive with the user-selection event. A user
            // selection made from the detail tab sends both events.
            if (mLastSelectedTabKey == "detail") {
                DetailUTHelper.commitClickEvent(activity, "down_recommend", args)
            }
        }
        // The previous tab is recorded only after all the events above are sent, because the
        // "up_…" and "down_…" branches compare against the previous tab. Moving this earlier would
        // make them compare against the current tab.
        mLastSelectedTabKey = tabKey
    }


    private fun postMsgToJS(data: JSONObject?) {
        if (data != null) {
            // The offerId is written into every payload, replacing any offerId the caller set.
            data["offerId"] = mOfferId
            WVStandardEventCenter.postNotificationToJS(KMG_EVENT_OFFER_DETAIL, data.toJSONString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 防止内存泄漏
        for (i in 0 until mNestedContainerManager!!.pagerManager!!.pageList.size) {
            val page = mNestedContainerManager!!.pagerManager!!.pageList[i]
            if (page is MainPage) {
                page.setPagerRenderListener(null)
            }
        }
        // 移除帧回调
        if (idleCallBack != null) {
            Choreographer.getInstance().removeFrameCallback(idleCallBack!!)
            // Resetting the callback to null lets runInIdle register again if the view is
            // recreated.
            idleCallBack = null
        }
        EventBus.getDefault().unregister(this)
        WVEventService.getInstance().removeEventListener(this)
        if (mOdTitleBar != null) {
            mOdTitleBar!!.onViewDestroy()
            mOdTitleBar = null
        }
        if (mNestedContainerManager?.pagerManager != null) {
            mNestedContainerManager!!.pagerManager!!.destroy()
        }
        if (mOfferDetailData != null) {
            ODServiceLocator.getInstance().h5SkuServiceManager
                .release(mOfferId, mOfferDetailData!!.globalData)
        }

        // Each menu list is cleared and then dropped.
        menusForTrans?.apply {
            clear()
            menusForTrans = null
        }
        moreMenus?.apply {
            clear()
            moreMenus = null
        }
        menusForNormal?.apply {
            clear()
            menusForNormal = null
        }
        SkuInfoCache.getInstance().clearSkuInfo(mOfferId)
        AIManager?.onDestroy()
    }

    private var wtODDataManager: WTODDataManager? = null
    private var idleCallBack: IdleFrameCallback? = null

    /**
     * 主图渲染完成后执行延迟任务
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onMainImageRenderEvent(@Suppress("UNUSED_PARAMETER") event: ImageRenderSuccessEvent) {
        // Both delays count from the main-image render event: 500 ms for the query dialog and 5000
        // ms for the bottom price page. The manager and activity are read when each runnable
        // fires, not when it is posted.
        Handler_.getInstance().postDelayed({
            if (wtODDataManager != null) {
                wtODDataManager!!.showWTQueryDialog()
            }
        }, 500)
        Handler_.getInstance().postDelayed({
            if (wtODDataManager != null) {
                wtODDataManager!!.autoShowBottomPricePage(activity)
            }
        }, 5000)
        // 低优先级任务，主图渲染后再执行，详情视频播放
        Handler_.getInstance().postDelayed(videoTask, 1000)
        runInIdle(videoTask)
        // Loading is dismissed once the main image has rendered, after the delayed tasks are
        // scheduled.
        dismissLoading()
    }

    private fun runInIdle(runnable: Runnable) {
        // 空闲帧回调只注册一次
        if (idleCallBack != null) {
            return
        }
        idleCallBack = IdleFrameCallback(System.nanoTime(), object : IdleFrameCallback.IdleRunCallback {
            override fun onIdleRun() {
                // The runnable runs directly when already on the main thread. Otherwise it is
                // posted to Handler_.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    runnable.run()
                } else {
                    Handler_.getInstance().post(runnable)
                }
            }
        })
        Choreographer.getInstance().postFrameCallback(idleCallBack!!)
    }

    companion object {
        /**
         * H5 listeners subscribe under this event name, so changing it stops JS from receiving
         * pager notifications.
         */
        const val KMG_EVENT_OFFER_DETAIL = "offerDetailNativeMsg"
    }
}
