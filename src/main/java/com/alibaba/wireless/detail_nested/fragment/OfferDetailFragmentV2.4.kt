package com.alibaba.wireless.detail_nested.fragment

import android.content.Intent
import android.graphics.Color
import android.taobao.windvane.service.WVEventListener
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ali.ha.datahub.DataHub
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.core.monitor.ODPerformanceMonitor
import com.alibaba.wireless.detail.protocol.OfferDataForContract
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bizserviceimp.AutoIssueCouponsImp
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleBarView
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity
import com.alibaba.wireless.detail_flow.biz.ShareWithGiftPopService
import com.alibaba.wireless.detail_flow.util.SKUPrefetchManager
import com.alibaba.wireless.detail_nested.manager.ODBarrageManager
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.user.AliMemberService
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.widget.title.ODSearchNavigator

class OfferDetailFragmentV2 : BaseDataTrackFragment(), NavStatusListener,
    IPagerRenderListener,
    IOfferDetailStatusView, WVEventListener, IAddCartPopNotice.NoticeStateProvider,
    IOfferDetailInfoProvider, ICommentActionHandler, FavBoProvider {

    private var mShopOrder: ImageView? = null
    private val mUrlParamsForRequest: MutableMap<String, String> = HashMap()
    private var mOfferDetailData: DXOfferDetailData? = null
    private var mOfferId: String? = null
    private var alreadyIssueCoupon = false
    var mNestedContainerManager: ODNestedScrollLayoutManager? = null
    private var mOdTitleBar: ODTitleBarView? = null
    private lateinit var mRootView: View

    private var blockRender = false

    private var mNetworkDataLoaded = false
    private var mScene: String? = null
    private val sceneList = ArrayList<String>()

    private var mFootprintView: View? = null

    // 公用分享弹窗服务
    private var mShareWithGiftPopService: ShareWithGiftPopService? = null


    private fun sendBroadcast() {
        // Without an attached context, nothing is sent, including the page skip and the DataHub
        // event.
        if (context == null) {
            return
        }
        val intent = Intent()
        // The broadcast is local, so only receivers in this process get the offer id.
        intent.action = "com.alibaba.wireless.guess.odToHomeGuessBroadcast"
        intent.addCategory("android.intent.category.DEFAULT")
        intent.putExtra("offerId", mOfferId)
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        DataTrack.getInstance().pageSkip(this)

        val odArgs: MutableMap<String, String> = HashMap()
        // Blank offer ids and empty user ids are left out of the map instead of being sent as
        // empty values.
        if (!mOfferId.isNullOrBlank()) {
            odArgs["offerId"] = mOfferId!!
        }
        val memberService = ServiceManager.get(AliMemberService::class.java)
        if (!TextUtils.isEmpty(memberService.userId)) {
            odArgs["userId"] = memberService.userId
        }
        DataHub.getInstance().publish("offerDetail", odArgs)
    }

    private fun updatePageProperty() {
        // A null scene is recorded as "order". Each data arrival appends another entry, so
        // repeated callbacks make the page_type string longer.
        sceneList.add(mScene ?: "order")
        val s = StringBuilder()
        for (o in sceneList) {
            s.append(o)
            s.append('^')
        }
        // Drops the trailing '^'. sceneList is never empty here because the line above always adds
        // an entry. For example, ["order", "live"] gives "order^live".
        s.deleteCharAt(s.length - 1)
        DataTrack.getInstance().updatePageProperty(activity, "page_type", s.toString())
    }

    private fun handleShowMainPager() {
        // INVISIBLE keeps the footprint view's layout space, while GONE removes the back-to-top
        // view from layout.
        mBackToTopView?.visibility = View.GONE
        mFootprintView?.visibility = View.INVISIBLE
        changeShopOrderView()
    }

    private fun changeShopOrderView() {
        // The consign entry shows only when consignListUrl is non-empty and consignOffer is true.
        val tempModel = if (mOfferDetailData == null) null else mOfferDetailData!!.tempModel
        val isShowForward =
            mOfferDetailData != null && tempModel != null && !(TextUtils.isEmpty(tempModel.consignListUrl)
                    || !tempModel.consignOffer)
        // Either the consign data or the 24V1 distribution data is enough to show the button.
        // mShopOrder must already be set, or the !! throws.
        if (!isShowForward
            && canShowConsign24V1() != true
        ) {
            mShopOrder!!.visibility = View.GONE
        } else {
            checkShopBtnPosition()
            mShopOrder!!.visibility = View.VISIBLE
        }
    }

    private fun canShowConsign24V1(): Boolean? {
        val globalData = mOfferDetailData?.layoutProtocolObject?.getJSONObject("globalData")
        val newOD24V1Info = globalData?.getJSONObject("newOD24V1Info")
        val distributeUrl = newOD24V1Info?.getString("distributeUrl")
        // Missing globalData or newOD24V1Info gives false. Both isDistribution and a non-empty
        // distributeUrl are required.
        return newOD24V1Info?.getBooleanValue("isDistribution") == true && !TextUtils.isEmpty(
            distributeUrl
        )
    }

    override fun onUIDataArrive(offerDetailData: DXOfferDetailData) {
        // This returns only when the fragment is attached and its activity is finishing. A
        // detached fragment still goes on to store the data.
        if (activity != null && requireActivity().isFinishing) {
            return
        }
        // The data is stored before the blockRender check, so a blocked render still keeps the
        // latest data for later use.
        mOfferDetailData = offerDetailData
        if (blockRender) {
            return
        }
        val startRenderTime = System.currentTimeMillis()
        updatePageProperty()
        val activity = activity
        // 数据处理链
        if (ODServiceLocator.getInstance().offerFilterService.filter(
                activity,
                offerDetailData
            )
        ) {
            // When the filter claims the offer, the offer id and layout protocol are handed over
            // through the shared OfferDataForContract instance before the activity closes.
            val globalInstance = OfferDataForContract.getInstance()
            globalInstance.offerId = mOfferId
            globalInstance.layoutProtocol = offerDetailData.layoutProtocol
            activity?.finish()
            return
        }
        mNestedContainerManager?.setData(offerDetailData)

        //新样式承接
        OfferDetailFlowActivity.is_24V1 = mOfferDetailData?.layoutProtocolObject?.getJSONObject("globalData")?.getJSONObject("newOD24V1Info")?.getBooleanValue("newOD24v1") ?: false

        // OfferDetailFlowActivity.is_24V1 is a static flag and was just set from this data. The
        // nav bar setup and the checks below read it, so that assignment must stay ahead of them.
        setupNavBarWithData()
        if (OfferDetailFlowActivity.is_24V1) {
            if (canShowConsign24V1() == true) {
                checkShopBtnPosition()
                mShopOrder!!.visibility = View.VISIBLE
            }
            mOdTitleBar?.hideMoreRedDot()
            mSearchNavigator?.use24v1Style()
            // Only set to true here. Nothing in this class sets it back.
            OfferDetailFlowActivity.forbid_static = true
        }
        setupNavBarMoreMenu(offerDetailData)

        attachTabListMediator(offerDetailData)
        attachPagerProp()
        mainPageSelected()
        updateUTArgs(offerDetailData)

        if ("network" == offerDetailData.dataFrom) {
            setUpAIManager()
            ODServiceLocator.getInstance().getChtCouponApplyService()
                .execute(activity, offerDetailData.getTempModel())
            ODServiceLocator.getInstance().getShowSaleOutService()
                .execute(activity, mRecommendLayout, offerDetailData)

            // The flag limits the automatic coupon issue to once per fragment, even if network
            // data arrives more than once.
            if (offerDetailData.getTempModel() != null && !alreadyIssueCoupon) {
                alreadyIssueCoupon = true
                ODServiceLocator.getInstance().get(AutoIssueCouponsImp::class.java).execute(
                    activity,
                    this.mOfferId,
                    offerDetailData.getTempModel().sellerMemberId,
                    offerDetailData.getTempModel().sellerLoginId
                )
            }
            ODServiceLocator.getInstance().getH5SkuServiceManager()
                .execute(mOfferId, offerDetailData.globalData)

            // 设置分享的值
            if (!OfferDetailFlowActivity.is_24V1) {
                // The share model is bound only for the older layout, not the 24V1 style.
                mShareWithGiftPopService?.bindShareModel(offerDetailData.shareModel)
            }
            SKUPrefetchManager.preInit(offerDetailData.globalData)
            if (offerDetailData.globalData != null
                && offerDetailData.globalData.getJSONObject("exposeInfo") != null
                && offerDetailData.globalData.getJSONObject("exposeInfo")
                    .getJSONObject("exposeArgs") != null
                && !TextUtils.isEmpty(
                    offerDetailData.globalData.getJSONObject("exposeInfo")
                        .getJSONObject("exposeArgs").getString("ipvId")
                )
            ) {
                // ipvId is stored only when globalData.exposeInfo.exposeArgs.ipvId exists and is
                // non-empty. An earlier value is never cleared.
                mUrlParamsForRequest["ipvId"] =
                    offerDetailData.globalData.getJSONObject("exposeInfo")
                        .getJSONObject("exposeArgs").getString("ipvId")
            }
            DetailUTHelper.commitExposureOnceEvent(
                requireContext(),
                "a262eq.8239380.head.back",
                "a262eq.8239380.head.back",
                false
            )
            DetailUTHelper.commitExposureOnceEvent(
                requireContext(),
                "a262eq.8239380.head.more",
                "a262eq.8239380.head.more",
                false
            )
            // Set only on the "network" path. Preload, local and prefetch data leave it false.
            mNetworkDataLoaded = true
            // This measures only the processing in this callback since startRenderTime, not the
            // network fetch time.
            val offset = System.currentTimeMillis() - startRenderTime
            ODPerformanceMonitor.getInstance().sendPerformance("network_finish", offset)
        } else if ("preload" == offerDetailData.dataFrom) {
            DataTrack.getInstance().updatePageProperty(activity, "preloadFetchCacheData", "1")

            val offset = System.currentTimeMillis() - startRenderTime
            ODPerformanceMonitor.getInstance().sendPerformance("preload_finish", offset)
            showDebugInfo("静态接口瞬开")
        } else if ("local" == offerDetailData.dataFrom) {
            showDebugInfo("主接口缓存")
            val offset = System.currentTimeMillis() - startRenderTime
            ODPerformanceMonitor.getInstance().sendPerformance("local_cache_finish", offset)
        } else if ("prefetch" == offerDetailData.dataFrom) {
            showDebugInfo("静态接口")
            val offset = System.currentTimeMillis() - startRenderTime
            ODPerformanceMonitor.getInstance().sendPerformance("prefetch_finish", offset)
        }
    }

    private var mBackToTopView: View? = null

    private var mSearchNavigator: ODSearchNavigator? = null

    private var mRecommendLayout: FrameLayout? = null

    private var barrageManager: ODBarrageManager? = null

    private fun setupBarrageView() {
        // as? gives null if the container is missing or is not a FrameLayout.
        val manager = ODBarrageManager(
            mRootView.findViewById<View>(R.id.barrage_container) as? FrameLayout,
            getOfferDetailData(),
            "detail"
        )
        barrageManager = manager
        manager.setOfferId(getOfferId())
    }

    private fun showDebugInfo(text: String) {
        // Debug builds only. Each call adds another TextView, so the labels pile up, and mRootView
        // must be a ViewGroup or the cast throws.
        if (Global.isDebug()) {
            val textView = TextView(context)
            textView.text = text + "offerId" + getOfferId()
            textView.setTextColor(Color.RED)
            textView.textSize = 8f
            val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            rlp.leftMargin = 10
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            textView.layoutParams = rlp
            (mRootView as ViewGroup).addView(textView)
        }
    }
}
