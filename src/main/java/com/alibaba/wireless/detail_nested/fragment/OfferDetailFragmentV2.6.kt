package com.alibaba.wireless.detail_nested.fragment

import android.app.Activity
import android.taobao.windvane.service.WVEventListener
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.lite.R
import com.alibaba.wireless.detail.component.tab.view.SimpleTabView
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail.widget.ODTabPopWin
import com.alibaba.wireless.detail_dx.anim.ITitleAnimProcessor
import com.alibaba.wireless.detail_dx.anim.NavBarAnimUtil
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.anim.TitleAnimProcessor
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bottomfloat.BottomFloatContainer
import com.alibaba.wireless.detail_dx.component.tab.TabComponentData
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.event.DXOfferSceneChangeEvent
import com.alibaba.wireless.detail_dx.fav.FavBOV2
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_flow.viewmodel.OfferDetailViewModel
import com.alibaba.wireless.detail_flow.widge.ODLoadingViewCompat
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.view.ODNestedScrollLayout
import com.alibaba.wireless.roc.component.ui.DinamicRenderContainer
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.roc.track.ExposeHelper
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.DetailUTHelper
import com.taobao.android.dinamicx.DXRootView
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView
import com.taobao.uikit.feature.event.CommonAssembleEvent
import de.greenrobot.event.EventBus

class OfferDetailFragmentV2 : BaseDataTrackFragment(), NavStatusListener,
    IPagerRenderListener, IOfferDetailStatusView, WVEventListener, IAddCartPopNotice.NoticeStateProvider,
    IOfferDetailInfoProvider, ICommentActionHandler, FavBoProvider {

    private var mNavBarAnimUtil: NavBarAnimUtil? = null
    private lateinit var mViewModel: OfferDetailViewModel
    private var mOfferId: String? = null
    private var mUrlFromIntent: String? = null
    private var mSk: String? = null
    private var mSearchKeyword: String? = null
    private var mScene: String? = null
    private var mSceneFrom: String? = null
    private var onlyRefreshDelivery = false
    private var mBottomBarContainer: FrameLayout? = null
    private var mBottomFloatContainer: BottomFloatContainer? = null
    private var mNestedContainer: ODNestedScrollLayout? = null
    private var mLoadingImg: ODLoadingViewCompat? = null
    private var mOfferDetailData: DXOfferDetailData? = null
    private var mFavBOV2: FavBOV2? = null
    internal var mNestedContainerManager: ODNestedScrollLayoutManager? = null
    internal var mTitleAnimProcessor: TitleAnimProcessor? = null
    private var mTabLayout: ODTabLayout? = null
    private var mTabPopWin: ODTabPopWin? = null
    private var hasPop = false
    private val mUrlParamsForRequest: MutableMap<String, String> = HashMap()
    private val mBus = EventBus.getDefault()
    private val sceneList = ArrayList<String>()

    private lateinit var mRootView:View

    /**
     * Every scroll owner goes back to the top: the nested child, the nav bar offset, the manager's
     * scroll Y and the nav status. Only then is tab 0 selected.
     */
    private fun backToTop(isMainPageSelect:Boolean) {
        mNestedContainer?.gotoChild(0)
        mNavBarAnimUtil?.resetScroll()
        mNestedContainerManager?.resetScrollY()
        mNavBarAnimUtil?.resetStatus()
        mTabLayout?.selectTab(0)
        if(isMainPageSelect) {
            mainPageSelected()
        }
    }

    private fun setupPopTabLayout(tabComponentData: TabComponentData?, hasFixedComponent: Boolean) {
        // This is cleared first so that every early return leaves `showPopWin` doing nothing.
        hasPop = false
        if (tabComponentData?.data == null) {
            return
        }
        if (tabComponentData.data.sceneList == null || tabComponentData.data.sceneList.isEmpty()) {
            // An empty scene list closes any open pop window at once.
            dismissPopWin(true)
            return
        }
        hasPop = true
        val data = tabComponentData.data
        val currentSelectedTabIndex = data.currentSelectedTabIndex
        val tabModelList =
            data.sceneList.map { SimpleTabView.TabModel().apply { key = it.sceneKey;label=it.sceneName } }
        if (hasFixedComponent) {
            // The window is built only once and only while the fragment has an activity. Later
            // calls only refresh its tabs. With no fixed component, no data is pushed to it.
            if (mTabPopWin == null && activity != null) {
                mTabPopWin = ODTabPopWin(activity as Activity,object : ODTabPopWin.OnODTabPopWinCallback{
                    override fun onTabSelected(index: Int, tab: SimpleTabView.TabModel) {
                        dismissPopWin(true)
                        mNestedContainer?.gotoChild(0)
                        // The event carries the scene that was current before the switch, followed
                        // by the key of the tab that was picked.
                        EventBus.getDefault().post(DXOfferSceneChangeEvent(mOfferDetailData?.businessKey,getCurrentScene(), tab.key))
                        DetailUTHelper.commitClickEvent(activity, "OFFERDETAIL_MARKET_EXT_TAB_${tab.key}")
                    }

                    override fun onTabReselected(index: Int, tab: SimpleTabView.TabModel) {
                        // Reselecting a tab goes back to the main page and posts no scene change.
                        dismissPopWin(true)
                        mainPageSelected()
                        mNestedContainer?.gotoChild(0)
                    }
                }, mTitleAnimProcessor as ITitleAnimProcessor?)
            }
            mTabPopWin?.setData(tabModelList, currentSelectedTabIndex)
        }
    }

    private fun showPopWin(anchor: View?) {
        // Showing needs three things: a non-empty scene list, a window already built and a
        // non-null anchor.
        if (hasPop) {
            if (mTabPopWin != null && anchor != null) {
                mTabPopWin?.showWin(anchor)
            }
        }
    }

    private fun dismissPopWin(now: Boolean) {
        if (mTabPopWin != null) {
            if (now) {
                mTabPopWin?.dismissWinNow()
            } else {
                mTabPopWin?.dismissWin()
            }
        }
    }

    private fun reloadData() {
        mViewModel.offerDetailParams.scene = mScene
        mViewModel.offerDetailParams.sceneFrom = mSceneFrom
        mViewModel.offerDetailParams.urlParams = mUrlParamsForRequest
        mViewModel.reloadData(false)
        // The scroll and tab state are reset, but `mainPageSelected()` is not fired.
        backToTop(false)
    }

    /**单独刷新物流组件**/
    private fun updateDeliveryComponent(){
        if (mNestedContainerManager != null){
            // The flag is set before `reloadData()` so it is already true when the reload starts.
            // Nothing happens while `mNestedContainerManager` is null.
            onlyRefreshDelivery = true
            reloadData()
        }
    }

    internal fun dismissMainVideo() {
        (mRootView.findViewById<View>(R.id.float_video) as? ViewGroup)!!.run {
            (0 until childCount).forEach {
                val videoChild = getChildAt(it)
                if (videoChild is TaoLiveVideoView) {
                    videoChild.pause()
                }
            }
            visibility = View.GONE
        }
    }

    private fun changeScene(scene: String?, sceneFrom: String?) {
        mScene = scene
        // A missing or empty flag (null, "", "0") is recorded when `mOfferId` is null, since `"" +
        // null` gives "null".
        mSceneFrom = sceneFrom
        mTitleAnimProcessor?.reset()
        // `sk` is cleared so that the request for the new scene does not reuse the old one.
        mViewModel.offerDetailParams.sk = ""
        reloadData()
    }

    fun getCurrentScene():String{
        // When no scene has been set, "order" is used.
        return mScene?:"order"
    }

    private fun updateBottomBar(bottomBarView: View?) {
        val targetBottomBarContainer: FrameLayout = mBottomBarContainer ?: return
        // A null view keeps the current bottom bar instead of clearing it.
        if (bottomBarView == null) {
            return
        }
        targetBottomBarContainer.removeAllViews()
        targetBottomBarContainer.addView(bottomBarView)
        targetBottomBarContainer.requestLayout()
    }

    private fun updateBottomFloatContainer(bottomFloatView: View?) {
        if (bottomFloatView == null) {
            return
        }

        if(bottomFloatView is DinamicRenderContainer) {
            val container: DinamicRenderContainer = bottomFloatView
            val child: View?
            if (container.childCount > 0) {
                child = container.getChildAt(0)
                if (child is DXRootView) {
                    val floatView: DXRootView = child
                    if (floatView.data != null) {
                        val from = offerDetailData?.getDataFrom()
                        // The float view is exposed only for network data that includes
                        // `trackInfo`.
                        if ("network" == from && floatView.data.containsKey("trackInfo")) {
                            val trackInfoDo: TrackInfoDo = floatView.data.getObject("trackInfo", TrackInfoDo::class.java)
                            ExposeHelper.exposeComponentImmediately("od_float_view", trackInfoDo)
                        }
                    }
                }
            }
        }

        // The exposure above has already fired even if there is no container to hold the view.
        val targetContainer: BottomFloatContainer = mBottomFloatContainer ?: return
        targetContainer.removeAllViews()
        targetContainer.addView(bottomFloatView)
        targetContainer.requestLayout()
    }

    private fun updateFloatContainer(views: List<View>) {
        val targetContainer: BottomFloatContainer = mBottomFloatContainer ?: return
        targetContainer.removeAllViews()
        views.forEach { targetContainer.addView(it) }
        targetContainer.visibility = View.VISIBLE
    }

    /**
     * The cast is unchecked, so a wrong `T` throws `ClassCastException`. `mRootView` must already
     * be set.
     */
    private inline fun <reified T : View> findViewById(resId: Int): T {
        return mRootView.findViewById<View>(resId) as T
    }

    override fun showLoading() {
        mLoadingImg?.show()
    }

    override fun dismissLoading() {
        mLoadingImg?.dismiss()
        // Hiding the loading view also tells the shared assemble view to dismiss.
        mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.DISMISS))
    }

    override fun showNoNet() {
        mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.NO_NET))
    }

    override fun showNoData() {
        mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA))
    }

    /**
     * Errors show the same no-data state, and the loading view is hidden.
     */
    override fun showError(code: String?, msg: String?) {
        mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA))
        mLoadingImg?.apply {
            visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The H5 SKU service is refreshed only once an offer id and detail data exist.
        if (!TextUtils.isEmpty(mOfferId) && mOfferDetailData != null) {
            val serviceManager = ODServiceLocator.getInstance().h5SkuServiceManager
            serviceManager.refresh(mOfferId, mOfferDetailData!!.globalData)
        }

        // A change of logged-in user shows loading and reloads. It also resets the favourite query
        // status so that it is asked again.
        if (mViewModel.checkLoginUserChange()){
            mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.LOADING))
            reloadData()
            mFavBOV2?.clearHasQueryStatus()
        }
    }

    override fun needBaseUt(): Boolean {
        if (activity != null) {
            // Hosts whose class name contains "MenuODActivity" skip the base UT.
            if (activity!!.javaClass.kotlin.simpleName?.contains("MenuODActivity")!!) {
                return false
            }
        }
        return super.needBaseUt()
    }

    override fun pageAppear() {
        super.pageAppear()
        if (this.needBaseUt()) {
            DataTrack.getInstance().updatePageProperty(activity, "item_id", "" + mOfferId)
            DataTrack.getInstance().updatePageProperty(activity, "offerId", "" + mOfferId)
            DataTrack.getInstance().updatePageProperty(activity, "url", mUrlFromIntent)
            DataTrack.getInstance().updatePageProperty(activity, "sk", mSk)
            DataTrack.getInstance().updatePageProperty(activity, "detail_version", "detail_v7")
            DataTrack.getInstance().updatePageProperty(activity, "scrollType", "UpDown")
            if (!TextUtils.isEmpty(mSearchKeyword)) {
                DataTrack.getInstance().updatePageProperty(activity, "se_keyword", mSearchKeyword)
            }
            val exposeArgs =
                offerDetailData?.globalData?.getJSONObject("exposeInfo")?.getJSONObject("exposeArgs")
            if (exposeArgs != null) {
                val exposeInfo = offerDetailData?.globalData?.getJSONObject("exposeInfo")
                val pageProperty = exposeInfo?.getJSONObject("exposeArgs")
                // Every key under `exposeInfo.exposeArgs` becomes a page property, with its value
                // read as a string.
                for (key in pageProperty!!.keys) {
                    DataTrack.getInstance().updatePageProperty(
                        activity,
                        key,
                        pageProperty.getString(key)
                    )
                }
            }
        }
    }

}
