package com.alibaba.wireless.detail_nested.fragment

import android.net.Uri
import android.taobao.windvane.service.WVEventListener
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.alibaba.lite.R
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail.widget.PopUpView
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bottombar.item.TradeOperateProvider
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.fav.FavBOV2
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.DXTopBarModel
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.util.ODJSONUtil
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity
import com.alibaba.wireless.detail_flow.biz.CommentActionHandler
import com.alibaba.wireless.detail_nested.manager.ODAIManager
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.page.MainPage
import com.alibaba.wireless.detail_nested.view.ODNestedScrollLayout
import com.alibaba.wireless.dpl.component.tab.biz.Tab
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.ut.DataTrack
import java.util.HashMap

class OfferDetailFragmentV2 internal constructor() : BaseDataTrackFragment(), NavStatusListener, IPagerRenderListener, IOfferDetailStatusView, WVEventListener, IAddCartPopNotice.NoticeStateProvider, IOfferDetailInfoProvider, ICommentActionHandler, FavBoProvider {
    private lateinit var mRootView: View
    private var mCommentActionHandler: CommentActionHandler? = null
    private var AIManager: ODAIManager? = null
    internal var mNestedContainerManager: ODNestedScrollLayoutManager? = null
    private var mFavBOV2: FavBOV2? = null
    private var hasPop: Boolean = false
    private var mNestedContainer: ODNestedScrollLayout? = null
    private var mCoverArea: View? = null
    private var mSelectedTabKey: String? = null
    private var mTabLayout: ODTabLayout? = null

    //页面加载的参数
    private var mNavUrlQueryParams: Map<String, String>? = null

    private var mOfferDetailData: DXOfferDetailData? = null

    public override fun onAddCartShowRecommend() {
        val iShowRecommendService = ODServiceLocator.getInstance().showRecommendService
        iShowRecommendService.execute(activity, mRecommendLayout, mOfferDetailData)
    }

    private var mHasAddCartPopNoticed: Boolean = false
    public override fun hasNoSetNotice(): Boolean {
        return !mHasAddCartPopNoticed
    }

    public override fun setHasSetNotice(hasSetNotice: Boolean) {
        mHasAddCartPopNoticed = hasSetNotice
    }

    private var mRecommendLayout: FrameLayout? = null

    override fun getFavBOV2(): FavBOV2? {
        return mFavBOV2
    }

    private fun updateUTArgs(offerDetailData: DXOfferDetailData) {
        //更新UT参数
        val abTestInfoJSON = ODJSONUtil.getJSON(offerDetailData.globalData, "abTestInfo")
        if (abTestInfoJSON != null) {
            DataTrack.getInstance().updatePageProperty(activity, "abTestInfo", abTestInfoJSON.toString())
            val pvTrackInfo = abTestInfoJSON.getJSONObject("pvTrackInfo")
            if (pvTrackInfo != null && pvTrackInfo.isNotEmpty()) {
                for ((key, value) in pvTrackInfo) {
                    DataTrack.getInstance().updatePageProperty(activity, key, value.toString())
                }
            }
        }
        val pvArgs = ODJSONUtil.getJSON(offerDetailData.globalData, "pvArgs")
        if (pvArgs != null) {
            for ((key, value) in pvArgs) {
                DataTrack.getInstance().updatePageProperty(activity, key, value.toString())
            }
        }

        if (offerDetailData.tempModel != null) {
            DataTrack.getInstance().updatePageProperty(activity, "seller_id", offerDetailData.tempModel.sellerUserId)
            DataTrack.getInstance().updatePageProperty(activity, "categoryId", offerDetailData.tempModel.postCategoryId)
            DataTrack.getInstance().updatePageProperty(activity, "rootCategoryId", offerDetailData.tempModel.topCategoryId)
        }

        val exposeArgs = offerDetailData.globalData?.getJSONObject("exposeInfo")?.getJSONObject("exposeArgs")

        if (exposeArgs != null) {
            val args = offerDetailData.globalData.getJSONObject("exposeInfo").getJSONObject("exposeArgs")
            for (key in args.keys) {
                DataTrack.getInstance().updatePageProperty(activity, key, args.getString(key))
            }
        }
    }

    override fun pullUpCommentFragment(url: String?) {
        (mRootView.findViewById<View>(R.id.bar) as? View)?.visibility = View.GONE
        setFloatVideoViewVisible(false)
        mCommentActionHandler?.pullUpCommentFragment(url)
    }

    override fun hideCommentFragment() {
        mCommentActionHandler?.hideCommentFragment()
        (mRootView.findViewById<View>(R.id.bar) as? View)?.visibility = View.VISIBLE
        setFloatVideoViewVisible(true)
    }

    fun getTradeOperateProvider(): TradeOperateProvider? {
        if (mNestedContainerManager?.pagerManager?.pageList?.isNotEmpty() == true) {
            for (page in mNestedContainerManager?.pagerManager!!.pageList) {
                if (page is TradeOperateProvider) {
                    return page
                }
            }
        }
        return null
    }

    override fun findAdditionalComponent(componentName: String?): View? {
        if (mNestedContainerManager?.pagerManager?.pageList?.isNotEmpty() == true) {
            for (page in mNestedContainerManager?.pagerManager!!.pageList) {
                if (page is MainPage) {
                    return page.findAdditionalComponent(componentName)
                }
            }
        }
        return null
    }

    private inner class ODPagerSelectedListener(private val mNavs: List<DXTopBarModel.TopNavItem>) : ODTabLayout.TabSelectedListener() {
        override fun onTabSelected(tab: Tab) {
            val index = tab.position

            //首次进入进入tab时有需求特殊处理
            if (index == 0 && userClickFlag) {
                userClickFlag = false
            } else if (index < mNavs.size) {
                //点击tab
                val switchTo = mNavs[index].tabKey
                mSelectedTabKey = switchTo
                updateUiWhenPagerChange(switchTo!!)
                postEventWhenPagerChange(switchTo)
                dataTrackWhenPagerChange(switchTo, userClickFlag)
            }
            if (OfferDetailFlowActivity.is_24V1()) {
                if (mTabLayout != null) {
                    mTabLayout?.updateTabTextView(tab, true)
                }
            }
        }

        override fun onTabUnselected(tab: Tab) {
            super.onTabUnselected(tab)
            if (OfferDetailFlowActivity.is_24V1()) {
                if (mTabLayout != null) {
                    mTabLayout?.updateTabTextView(tab, false)
                }
            }
        }

        override fun onTabReselected(tab: Tab) {
            val index = tab.position

            //首次进入进入tab时有需求特殊处理
            if (index == 0 && userClickFlag) {
                userClickFlag = false
                //已经在当前tab，点击tab,发送events
                val switchTo = mNavs[index].tabKey
                mSelectedTabKey = switchTo
                updateUiWhenPagerChange(switchTo!!)
                postEventWhenPagerChange(switchTo)
                dataTrackWhenPagerChange(switchTo, userClickFlag)
            }
        }

        override fun onTabClicked(tab: Tab) {
            //当点击时，恢复滑动状态
            mNestedContainer?.stopScroll()
            if (tab.position == 0 && hasPop) {
                userClickFlag = true
                showPopWin(mCoverArea)
            } else {
                if (tab.position == 0) {
                    mainPageSelected()
                } else if (tab.position == 2) {
                    mNestedContainerManager?.startLoadFeedList()
                }
                mNestedContainer?.gotoChild(tab.position)
            }
        }
    }

    fun onBackPressed() {
        val activity = this@OfferDetailFragmentV2.activity
        if(activity!=null){

            var popUpView: PopUpView? = null
            var tag = activity.window.decorView.findViewWithTag<View>(PopUpView::class.java)
            if (tag is PopUpView){
                popUpView = tag
            }
            if(AIManager?.consumeBackPress() == true){
                return
            }
            if(popUpView!=null && popUpView.visibility == View.VISIBLE) {
                popUpView.unShow()
                return
            }
            if(mCommentActionHandler?.isShown() == true) {
                hideCommentFragment()
                return
            }
            if(!TextUtils.isEmpty(mNavUrlQueryParams?.get("backUrl"))) {
                val backUrl = mNavUrlQueryParams!!["backUrl"]
                Navn.from().to(Uri.parse(backUrl))
            }

            activity.finish()
        }

    }

    fun getBgPageUtArgs(): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (mOfferDetailData != null) {
            if (mOfferDetailData!!.tempModel != null) {
                params["sellerUserId"] = mOfferDetailData!!.tempModel.sellerUserId
                params["price"] = mOfferDetailData!!.tempModel.price
                params["offerId"] = mOfferDetailData!!.tempModel.offerId
                params["postCategoryId"] = mOfferDetailData!!.tempModel.postCategoryId
                params["pageName"] = "Page_OfferDetail"
                params["spm-cnt"] = "a262eq.8239380.0.0"
            }
        }
        return params
    }

}
