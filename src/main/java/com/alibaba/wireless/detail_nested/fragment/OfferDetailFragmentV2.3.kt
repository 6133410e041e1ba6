package com.alibaba.wireless.detail_nested.fragment

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.lite.R
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail_dx.DXOfferComponentPool
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.titlebar.hotwords.HotWordsHolder
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODMenuInfo
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleBarView
import com.alibaba.wireless.detail_dx.util.MenuInfoUtil
import com.alibaba.wireless.detail_dx.util.OdShareClickListener
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity
import com.alibaba.wireless.detail_flow.biz.ShareWithGiftPopService
import com.alibaba.wireless.detail_flow.model.OfferDetailParams
import com.alibaba.wireless.detail_flow.viewmodel.ODViewModelFactory
import com.alibaba.wireless.detail_flow.viewmodel.OfferDetailViewModel
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.manager.WTODDataManager
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.widget.layout.MenuInfo
import com.alibaba.wireless.widget.title.ODSearchNavigator
import com.taobao.uikit.feature.view.TCommonAssembleLayout
import android.taobao.windvane.service.WVEventListener

class OfferDetailFragmentV2 : BaseDataTrackFragment(),
        NavStatusListener,
        IPagerRenderListener,
        IOfferDetailStatusView,
        WVEventListener, IAddCartPopNotice.NoticeStateProvider, IOfferDetailInfoProvider,
        ICommentActionHandler, FavBoProvider {

    private lateinit var mRootView: View
    // 头部背景
    private var mHeaderViewBg: View? = null

    private var mInsetHeaderLayout: FrameLayout? = null
    private var mOdTitleBar: ODTitleBarView? = null
    private var mTabLayout: ODTabLayout? = null
    private var mShareWithGiftPopService: ShareWithGiftPopService? = null
    private var mHotWordsHolder: HotWordsHolder? = null
    private var mSearchNavigator: ODSearchNavigator? = null
    private var mOfferDetailData: DXOfferDetailData? = null

    private var mNavBarMode: String? = null
    private var menusForTrans: ArrayList<ODMenuInfo>? = null
    private var menusForNormal: ArrayList<ODMenuInfo>? = null
    private var moreMenus: ArrayList<MenuInfo>? = null
    private var mAssembleLayout: TCommonAssembleLayout? = null
    private var mShareMenuExposed = false

    private var mSk: String? = null
    private var mOfferId: String? = null
    private var mBizSrc: String? = null
    private var mUrlFromIntent: String? = null
    private var mTab: String? = null
    private var mSearchKeyword: String? = null

    /**
     * 用于请求Offerdetail数据的参数
     */
    private val mUrlParamsForRequest: MutableMap<String, String> = HashMap()

    private var onlyRefreshDelivery = false

    private val mNavBarType = ""

    private var mScene: String? = null

    private var mSceneFrom: String? = null

    /**
     * 外部选中的 tab key
     */
    private var mSelectedTabKey: String? = null

    private lateinit var mViewModel: OfferDetailViewModel

    private var wtODDataManager: WTODDataManager? = null

    @JvmField
    var mNestedContainerManager: ODNestedScrollLayoutManager? = null

    private fun initViewModel() {
        //init DataModel
        val position: String = if (arguments?.getString("position") != null) arguments?.getString("position")!! else ""
        // The view model is stored on the activity, under the "position" key, so fragments with
        // the same position in one activity share one instance. The factory gets the activity's
        // hash code, or 0 when there is no activity.
        mViewModel = ViewModelProvider(activity!!, ODViewModelFactory(activity?.hashCode()
                ?: 0)).get(position, OfferDetailViewModel::class.java)
        // The wtod flag is only ever set to true here. Nothing in this method clears it.
        if (wtODDataManager != null) {
            if (wtODDataManager!!.isNewWTOD(activity)) {
                mViewModel.setWtod(true)
            }
        }
        // Only true triggers the loading view. false is ignored here.
        mViewModel.loading.observe(this) { isloading: Boolean ->
            if (isloading) {
                showLoading()
            }
        }
        // Error types 0, 1 and 2 map to the no-data, no-network and error views. Any other type
        // shows nothing.
        mViewModel.offerDetailError.observe(this) { error ->
            when (error.type) {
                0 -> showNoData()
                1 -> showNoNet()
                2 -> showError(error.code, error.description)
            }
        }
        mViewModel.offerDetailData.observe(this) { offerDetailData: DXOfferDetailData? ->
            if (onlyRefreshDelivery) {
                mNestedContainerManager?.freshDeliveryComponent(offerDetailData!!)
                onlyRefreshDelivery = false
            } else {
                mOfferDetailData = offerDetailData
                onUIDataArrive(offerDetailData!!)
            }
        }

        mViewModel.init(OfferDetailParams(mOfferId, mSk, mBizSrc, navUrl = mUrlFromIntent, urlParams = mUrlParamsForRequest, searchKeyword = mSearchKeyword, tab = mTab, showType = arguments?.getString("__showType__")))
        // Activities whose class name contains "MenuODActivity" reuse data already in the shared
        // view model. Only when none is there do they load without prefetch. Every other host uses
        // the normal loadData path.
        if ((activity != null) && activity!!::class.simpleName?.contains("MenuODActivity")!!) { //NOPMD
            // 数据已存在时直接渲染，不再请求
            if (mViewModel.offerDetailData.value != null) {
                // The cached data is posted rather than rendered inline, so onUIDataArrive runs
                // after this call returns and after the parameter fields below are copied back.
                Handler_.getInstance().post { //NOPMD
                    mOfferDetailData = mViewModel.offerDetailData.value
                    onUIDataArrive(mViewModel.offerDetailData.value!!)
                }
            } else {
                mViewModel.loadDataWithoutPrefetch()
            }
        } else {
            mViewModel.loadData()
        }
        // The parameters are read back after init and load, so the fields hold the view model's
        // values rather than the ones passed in. mScene and mSceneFrom both take paramsDO.scene.
        val paramsDO = mViewModel.offerDetailParams
        mSk = paramsDO.sk
        mOfferId = paramsDO.offerId
        mScene = paramsDO.scene
        mSceneFrom = paramsDO.scene

        val _urlParams = paramsDO.urlParams
        // Null or empty parameters leave the request map alone. Otherwise putAll overwrites any
        // keys that are already there.
        if (_urlParams?.isNotEmpty() == true) {
            mUrlParamsForRequest.putAll(_urlParams)
        }
        mSearchKeyword = paramsDO.searchKeyword
        setMUrlFromIntent(paramsDO.navUrl)
        mSelectedTabKey = paramsDO.tab
    }

    private fun initTitleBar() {
        mOdTitleBar = mRootView.findViewById<View>(R.id.od_title_bar) as? ODTitleBarView
        mOdTitleBar?.setMoreBtnSize(DisplayUtil.dipToPixel(38f), DisplayUtil.dipToPixel(32f))
        mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_black)
        mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_icon_new)
        mOdTitleBar?.setMenuTagSize(32)
        mOdTitleBar?.setBackgroundResource(R.color.detail_color_transparent)
        val backImageView = mOdTitleBar?.backImage
        if (backImageView != null && backImageView.layoutParams != null) {
            // The cast assumes the back image sits in a RelativeLayout.
            val params = backImageView.layoutParams as RelativeLayout.LayoutParams
            params.width = DisplayUtil.dipToPixel(32f)
            params.height = DisplayUtil.dipToPixel(32f)
            params.leftMargin = DisplayUtil.dipToPixel(6f)
            backImageView.layoutParams = params
            backImageView.setOnClickListener {
                // The click is tracked before navigating back.
                DetailUTHelper.commitClickEvent("a262eq.8239380.head.back", "a262eq.8239380.head.back", it.context)
                onBackPressed()
            }
        }
        setupNavBarWithData()
    }

    private fun initTabLayout() {
        mTabLayout = mRootView.findViewById<View>(R.id.tab_layout) as? ODTabLayout
        mTabLayout?.setSelectedTabIndicatorColor(DXOfferComponentPool.sThemeColor)
        mTabLayout?.setTabTextColors(Color.parseColor("#666666"), DXOfferComponentPool.sThemeTextColor)
        mTabLayout?.setRedDotOffX(6)
        mTabLayout?.setTabGravity(1)
    }

    /**
     * Status 0 switches to the normal bar and 1 to the transparent bar. Other values are ignored,
     * and nothing happens unless the nav bar type is "big-image".
     */
    override fun onStatus(status: Int) {
        if ("big-image" == mNavBarType) {
            when (status) {
                0 -> normalNavBar(false)
                1 -> transNavBar()
                else -> {}
            }
        }
    }

    private fun normalNavBar(needBelowRule: Boolean) {
        // Repeated calls in normal mode do nothing. transNavBar has no such guard and reapplies
        // its icons and menus every time.
        if (mNavBarMode == "normal") {
            return
        }
        mNavBarMode = "normal"
        if (OfferDetailFlowActivity.is_24V1()) {
            mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_24v1_normal)
            mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_24v1_normal)
            mHeaderViewBg?.setBackgroundColor(Color.parseColor("#f5f5f5"))
        } else {
            mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_black)
            mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_icon_new)
            mHeaderViewBg?.setBackgroundColor(Color.parseColor("#f4f4f4"))
        }
        mHeaderViewBg?.alpha = 1f
        mInsetHeaderLayout?.alpha = 1f
        if (mAssembleLayout != null) {
            // The rule stays -1 unless a below-header layout is asked for and the header exists.
            // In that case the assemble layout is placed below mInsetHeaderLayout.
            var rule = -1
            if (needBelowRule && mInsetHeaderLayout != null) {
                rule = mInsetHeaderLayout!!.id
            }
            val params = mAssembleLayout!!.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, rule)
            mAssembleLayout!!.layoutParams = params
        }

        mSearchNavigator?.visibility = View.VISIBLE

        DetailUTHelper.commitExposureOnceEvent(requireContext(), "a262eq.8239380.head.search", "a262eq.8239380.head.search", false)

        setupNavBarMenu(getOfferDetailData(), false)
    }

    private fun transNavBar() {
        mNavBarMode = "trans"
        if (OfferDetailFlowActivity.is_24V1()) {
            mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_24v1)
            mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_24v1)
        } else {
            mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_for_bg_trans)
            mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_icon_new_for_bg_trans)
        }
        if (mAssembleLayout != null) {
            val params = mAssembleLayout!!.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, -1)
            mAssembleLayout!!.layoutParams = params
        }

        mSearchNavigator?.visibility = View.GONE

        setupNavBarMenu(getOfferDetailData(), true)
    }

    private fun setupNavBarMoreMenu(offerDetailData: DXOfferDetailData?) {
        if (offerDetailData?.topBarModel != null) {
            // The more-menu list is built once and reused. It is rebuilt only while it is null or
            // empty.
            if (moreMenus.isNullOrEmpty()) {
                moreMenus = MenuInfoUtil.createNormalMenuItems(activity, offerDetailData)
            }
            mOdTitleBar?.setBarMoreMenu(moreMenus)
        }
    }

    private fun setupNavBarMenu(offerDetailData: DXOfferDetailData?, isTransparent: Boolean) {
        if (offerDetailData?.topBarModel != null) {
            // Both menu lists are rebuilt on every mode switch, and only the one matching the
            // current mode is shown. The transparent list also gets the hot words top link URL, or
            // null when there is no holder.
            menusForNormal = MenuInfoUtil.createChartMenu(activity, offerDetailData, mShareWithGiftPopService as OdShareClickListener?)
            menusForTrans = MenuInfoUtil.createChartMenuForTrans(activity, offerDetailData, if (mHotWordsHolder != null) mHotWordsHolder!!.topLinkUrl else null, mShareWithGiftPopService as OdShareClickListener?)
            mOdTitleBar?.setBarMenu(if (!isTransparent) menusForNormal else menusForTrans)
            //上报分享曝光
            exposeShareMenuInfo()
        }
    }

    private fun exposeShareMenuInfo() {
        // The share exposure is reported at most once per fragment instance. The flag is set
        // before the event is sent.
        if (mShareMenuExposed) {
            return
        }
        mShareMenuExposed = true
        val param: MutableMap<String, String?> = HashMap()
        // offerId is left out of the event when it is null or blank.
        if (!mOfferId.isNullOrBlank()) {
            param["offerId"] = mOfferId!!
        }
        param["shareType"] = "new"
        param["_a_typ"] = "share"
        param["scene"] = "offerdetail"
        DetailUTHelper.commitExposureEvent(activity, "OD_ShareExposure", param)
    }
}
