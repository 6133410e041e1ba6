/*
 * Builds the top navigation bar of a detail page: a back button, an area for a dynamically
 * rendered icon row, a search container and a tab strip for the big-image area. Construction
 * inflates the layout synchronously, pads the top by the status bar height and records how long
 * that took. Callers then fill the bar in separate steps: initNavIcon attaches the icon view and
 * finds the ODNavIcon inside it through the id stored on the detail context, initHotWord finds the
 * search bar the same way and fetches keywords, and inflateSellPointView adds a selling-point
 * view. toNormalMode and toTransMode switch between an opaque and a transparent look and swap
 * which of the selling-point view and the tab strip is visible.
 */
package com.alibaba.wireless.detail_ng.components.navbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.components.bigimage.ODMutableTabLayout
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils
import com.alibaba.wireless.detail_ng.performance.SyncLayoutInflater
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.ODBussiness
import com.alibaba.wireless.detail_ng.utils.ODUtils
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.widget.title.ODSearchNavigator24V2
import com.taobao.android.dinamicx.widget.utils.DXScreenTool
import com.taobao.tao.util.SystemBarDecorator

class ODNavBar : FrameLayout {
    private var backImage: ImageView? = null
    private var navIconArea: FrameLayout? = null
    private var searchNavigator: ODSearchNavigator24V2? = null
    private var navIcon: ODNavIcon? = null
    private var bigImgTab: ODMutableTabLayout? = null
    private var sellPointView: View? = null
    /**
     * Time at which init started; it is read only at the end of init to report how long setup
     * took.
     */
    private var navBarCreateStamp: Long = 0

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * Shared by all three constructors, so every way of building the view runs the same setup. The
     * top padding equal to the status bar height keeps the bar's content below the status bar.
     */
    private fun init(context: Context) {
        navBarCreateStamp = System.currentTimeMillis()
        val syncLayoutInflater = SyncLayoutInflater(context)
        syncLayoutInflater.inflate(R.layout.od_nav_bar_layout, this)
        setPadding(0, SystemBarDecorator.getStatusBarHeight(this.context), 0, 0)
        backImage = findViewById(R.id.od_nav_back_btn)
        // The back button is forced into a 32 by 32 square, converted to pixels by
        // DXScreenTool.ap2px, replacing whatever size the layout file gave it.
        val backImgHeight = DXScreenTool.ap2px(AppUtil.getApplication(), 32F)
        val layoutParams = backImage?.layoutParams
        layoutParams?.height = backImgHeight
        layoutParams?.width = backImgHeight
        backImage?.layoutParams = layoutParams
        // A tap finishes the hosting activity when one can be found from the context, then logs
        // the click.
        backImage?.setOnClickListener {
            ODUtils.getActivity(context)?.finish()
            DetailUTHelper.commitClickEvent(
                "/1688.od_offerdetail.head.back",
                "a262eq.8239380/24V2.head.back",
                context
            )
        }
        navIconArea = findViewById<View>(R.id.od_nav_icon_area) as FrameLayout
        bigImgTab = findViewById(R.id.tab_layout)
        // Reports the time elapsed since navBarCreateStamp under the stage name refreshNav.
        PerformanceUtils.putDurationPerformanceStageValue(
            PerformanceTokenUtil.getToken(),
            "refreshNav",
            System.currentTimeMillis() - navBarCreateStamp
        )
    }

    /**
     * Null until initNavIcon first creates it; later calls update this same view in place. If the
     * first call creates it while navIconId is still -1, the view is kept but never added to
     * navIconArea, because later calls take only the update branch.
     */
    var dxNavIcon: View? = null
    fun initNavIcon() {
        if (dxNavIcon == null) {
            dxNavIcon = ODUtils.createOrUpdateCustomDXView(context, "od_navbar_icon")
            val detailContext =
                ODUtils.getDetailContextByContext(context)
            // navIconId is written by ODNavIcon's init block when that view is constructed, so -1
            // here means no ODNavIcon has registered an id yet.
            if (dxNavIcon != null && detailContext != null && detailContext.navIconId != -1) {
                val findViewById = dxNavIcon!!.findViewById<View>(
                    detailContext.navIconId
                )
                // The safe cast leaves navIcon null when the id belongs to another kind of view;
                // the rendered view is still added to the area in that case.
                navIcon = findViewById as? ODNavIcon
                navIconArea?.addView(dxNavIcon)
            }
        } else {
            ODUtils.createOrUpdateCustomDXView(context, "od_navbar_icon", dxNavIcon)
        }
    }

    /**
     * The context must be a DetailContextProvider or the cast throws. With no offer id nothing
     * happens; otherwise the id is handed to the tab strip and an exposure is logged.
     */
    fun commitExposureEvent() {
        val detailContext = (context as DetailContextProvider).detailContext
        val offerId = detailContext?.offerId
        if (offerId != null) {
            val params = HashMap<String, String>()
            bigImgTab?.offerId = offerId
            params["offerId"] = offerId
            DetailUTHelper.commitExposureEvent(
                "/1688.od_offerdetail.head.back",
                "a262eq.8239380/24V2.head.back",
                context
            )
        }
    }

    /**
     * Takes the data object of the detail_image_banner_area component; when the component or its
     * data is missing, the tab strip keeps its previous binding.
     */
    fun updateBigImageTab(detailContext: DetailContext, needExpose: Boolean) {
        val jsonObj = detailContext.getComponentData("detail_image_banner_area")
        val data = jsonObj?.getJSONObject("data")
        if (data != null) {
            bigImgTab?.bindData(data, needExpose, detailContext)
        }
    }

    /**
     * Guarded to run once. If creating the view returns null, sellPointView stays null and the
     * next call tries again, re-applying the same margins.
     */
    fun inflateSellPointView() {
        if (sellPointView != null) {
            return
        }
        val searchContainer = findViewById<FrameLayout>(R.id.od_nav_search_container)
        // The cast assumes the container sits in a ConstraintLayout; its left margin becomes 54
        // and its right margin 130, both in ap units converted to pixels.
        val layoutParams = searchContainer?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(
            DXScreenTool.ap2px(AppUtil.getApplication(), 54F),
            0,
            DXScreenTool.ap2px(AppUtil.getApplication(), 130F),
            0
        )
        sellPointView = ODUtils.createOrUpdateCustomDXView(context, "od_navbar")
        if (sellPointView != null) {
            val sellPointLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            searchContainer?.addView(sellPointView, sellPointLayoutParams)
            // The container is made visible only after a view has actually been added to it.
            searchContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Finds the search bar by the id held on the detail context, where -1 means none is
     * registered. A request is sent only when a different ODSearchNavigator24V2 instance is found,
     * so repeated calls with the same view don't fetch again.
     */
    fun initHotWord() {
        val detailContext = ODUtils.getDetailContextByContext(context)
        if (detailContext != null && detailContext.searchBarId != -1) {
            val view = findViewById<View>(detailContext.searchBarId)
            if (view is ODSearchNavigator24V2 && searchNavigator != view) {
                searchNavigator = view
                sendHotWordRequest()
            }
        }
    }

    /**
     * Fetches hot keywords for the page's offer id; the context must be a DetailContextProvider.
     */
    private fun sendHotWordRequest() {
        val detailContext: DetailContext? = (context as DetailContextProvider).detailContext
        ODBussiness.sendHotWordRequest(
            detailContext?.offerId,
            object : NetDataListener {
                override fun onDataArrive(netResult: NetResult?) {
                    val pojoResponse = netResult!!.data
                    if (pojoResponse is POJOResponse) {
                        val jsonObject = pojoResponse.data
                        val jsonArray = jsonObject.getJSONArray("hotKeyWordList")
                        // the search bar shows the "word" field of each entry
                        for (i in 0 until (jsonArray?.size ?: 0)) {
                            val item = jsonArray[i] as JSONObject
                            val keyword = item.getString("keyword")
                            item["word"] = keyword
                        }
                        if (jsonArray != null) {
                            // The search bar is changed only inside a posted task, not directly in
                            // the network callback.
                            Handler_.getInstance().post {
                                // Each click logs the clickInfo from the response's
                                // trackInfoModel, or an empty string when it is absent, together
                                // with the keywordTrace of the clicked entry, which arrives as it.
                                searchNavigator?.setListener {
                                    val params = HashMap<String, String>()
                                    val trackInfoModel = jsonObject.getJSONObject("trackInfoModel")
                                    val clickInfo =
                                        trackInfoModel?.getString("clickInfo") ?: ""
                                    params["clickInfo"] = clickInfo
                                    params["keywordTrace"] = it.getString("keywordTrace")
                                    params["spm-cnt"] = "a262eq.8239380/24V2.head.search"
                                    DetailUTHelper.commitClickEvent(
                                        context,
                                        "/1688.od_offerdetail.head.search",
                                        params
                                    )
                                }
                                searchNavigator?.setWord(jsonArray)
                            }
                        }
                    }
                }

                override fun onProgress(desc: String?, progress: Int, total: Int) {}
            })
    }

    /**
     * Switches to an opaque F5F5F5 background, shows the selling-point view and hides the tab
     * strip, then logs a search-area exposure through commitExposureOnceEvent.
     */
    fun toNormalMode() {
        backImage?.setImageResource(R.drawable.od_ng_navbar_back_24v2_normal)
        navIcon?.toNormalStatus()
        setBackgroundColor(Color.parseColor("#F5F5F5"))
        sellPointView?.visibility = View.VISIBLE
        bigImgTab?.visibility = View.GONE
        val params = HashMap<String, String>()
        params["spm-cnt"] = "a262eq.8239380/24V2.head.search"
        DetailUTHelper.commitExposureOnceEvent(
            context,
            "/1688.od_offerdetail.head.search",
            params,
            false
        )
    }

    /**
     * The reverse of toNormalMode, using the transparent background drawable; unlike toNormalMode
     * it logs nothing.
     */
    fun toTransMode() {
        backImage?.setImageResource(R.drawable.od_ng_navbar_back_24v2)
        navIcon?.toTransStatus()
        setBackgroundResource(R.drawable.od_navbar_trans_bg)
        sellPointView?.visibility = View.GONE
        bigImgTab?.visibility = View.VISIBLE
    }

    companion object {
        const val CART_URL = "http://cart.m.shop.example/page/popCart.html"
    }
}
