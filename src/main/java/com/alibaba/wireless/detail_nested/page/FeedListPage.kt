/*
 * A feed tab that renders a recycler list through an ODRecyclerViewSDKInstance and passes a
 * fixed-height title header plus that list to the page render listener. The constructor sets up
 * the SDK instance and the header. startLoad triggers a single render of mTabUrl, and
 * onViewCreated receives the list view, styles it and swaps its item decoration. onDataArrive may
 * replace mTabUrl before that render.
 */
package com.alibaba.wireless.detail_nested.page

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wireless.cybertron.CTSDKInstance
import com.alibaba.wireless.cybertron.component.list.StaggeredItemDecoration
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO
import com.alibaba.wireless.cybertron.render.ICTRenderListener
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.uikit.PullToRefreshRecyclerView
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.detail_nested.page.recommend.RecItemDecoration
import com.alibaba.wireless.detail_ng.components.nestedview.LLinearLayout
import com.alibaba.wireless.roc.component.page.PageContext
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.uikit.feature.view.TRecyclerView

import de.greenrobot.event.EventBus

class FeedListPage : BasePage, ICTRenderListener {
    private val DEFAULT_KEY: String = "common"
    private val mTitleHeightPx: Int = DisplayUtil.dipToPixel(48f)
    /**
     * A fresh EventBus instance, not the shared default, attached to this page's own PageContext
     * in the constructor.
     */
    private val mBus: EventBus = EventBus()
    private var mTabKey: String?
    private var mTabUrl: String?
    private var mCTSDKInstance: CTSDKInstance? = null
    protected var mTextView: LLinearLayout? = null
    protected var mRefreshView: PullToRefreshRecyclerView? = null
    var isLoaded: Boolean = false

    constructor(context: Context, tabKey: String?, tabUrl: String?) : super(context) {
        mTabKey = tabKey
        mTabUrl = tabUrl
        val pageContext: PageContext = PageContext(context)
        pageContext.attachEventBus(mBus)
        pageContext.utInfo.useNewExpose = true
        mCTSDKInstance = ODRecyclerViewSDKInstance(pageContext)
        mCTSDKInstance?.registerRenderListener(this)

        mTextView = LLinearLayout(context)

        val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTitleHeightPx)
        mTextView?.setOrientation(LinearLayout.VERTICAL)
        mTextView?.setHorizontalGravity(Gravity.CENTER)
        mTextView?.setVerticalGravity(Gravity.CENTER)
        mTextView?.setLayoutParams(params)
        mTextView?.addView(inflateTitleView())
        mTextView?.setBackgroundColor(Color.parseColor("#F4F4F4"))
        setTitleText("看了又看")
    }

    /**
     * Defaults to the key "common", the same value getKey falls back to, and an empty URL.
     */
    constructor(context: Context) : this(context, "common", "") {

    }


    override fun onViewCreated(ctsdkInstance: CTSDKInstance?, view: View?) {
        // Views of any other type are ignored, so mMainView stays unset and no renderSuccess is
        // sent.
        if (view is TRecyclerView) {

            view.setBackgroundColor(Color.parseColor("#eeeeee"))
            view.setClipChildren(false)
            mMainView = view
            view.setPadding(0, 0, 0, DisplayUtil.dipToPixel(60f))
            view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val renderListener: IPageRenderListener? = renderListener
            if (renderListener != null) {
                renderListener.renderSuccess(listOf(mTextView!!, view), AT_LAST)
            }
            // Only a StaggeredItemDecoration at index 0 is replaced, and any other first
            // decoration is left in place. The replacement uses the SDK instance's layout protocol
            // when one is available and falls back to the context alone otherwise.
            val itemDecorationAt: RecyclerView.ItemDecoration = view.getItemDecorationAt(0)
            if (itemDecorationAt is StaggeredItemDecoration) {
                view.removeItemDecoration(itemDecorationAt)
                if (mCTSDKInstance != null && mCTSDKInstance?.layoutProtocolDo != null) {
                    val layoutProtocolDo: LayoutProtocolDO? = mCTSDKInstance?.layoutProtocolDo
                    view.addItemDecoration(RecItemDecoration(mContext, layoutProtocolDo))
                } else {
                    view.addItemDecoration(RecItemDecoration(mContext))
                }
            }
        }
    }

    fun setKey(tabKey: String?) {
        mTabKey = tabKey
    }

    override fun getKey(): String? {
        // A null or empty stored key reports "common" instead; for example, setKey("") makes
        // getKey() return "common".
        return if (TextUtils.isEmpty(mTabKey)) DEFAULT_KEY else mTabKey
    }

    fun setUrl(url: String?) {
        mTabUrl = url
    }

    override fun getMainView(): View? {
        return mMainView
    }

    override fun destroy() {
        super.destroy()
        if (mCTSDKInstance != null) {
            mCTSDKInstance?.onDestroy()
        }
    }

    override fun onDataArrive(offerDetailData: DXOfferDetailData?) {
        super.onDataArrive(offerDetailData)
        if (offerDetailData == null) {
            return
        }
        // Only network-sourced data is used. The URL comes from the third top nav item, and only
        // when there are exactly three items and that item's tabKey is "recommend". An empty URL
        // is ignored. startLoad renders once, so a new URL matters only if it arrives before that
        // call.
        if (offerDetailData.getDataFrom() == "network") {
            if (offerDetailData.topBarModel?.topNavItems != null && offerDetailData.topBarModel?.topNavItems?.size == 3 && "recommend" == offerDetailData.topBarModel?.topNavItems!!.get(2).tabKey) {
                val tabUrl: String? = offerDetailData.topBarModel?.topNavItems!!.get(2).tabUrl
                if (mTabUrl != tabUrl && !TextUtils.isEmpty(tabUrl)) {
                    mTabUrl = tabUrl
                }
            }
        }
    }

    override fun onRenderSuccess(ctsdkInstance: CTSDKInstance?, pageIndex: Int, total: Int) {
    }

    override fun onException(ctsdkInstance: CTSDKInstance?, code: String?, message: String?) {
    }

    override fun onRefreshSuccess(ctsdkInstance: CTSDKInstance?, pageIndex: Int, total: Int) {
    }

    fun startLoad() {
        if (isLoaded) return
        // The flag is set before rendering, so a later call does not retry even if this render
        // fails.
        isLoaded = true
        // Query parameters parsed from the tab URL, to which disable_refresh and enable_loadmore
        // are added with the value "true".
        val queryMap: MutableMap<String, String> = ODUrlUtils.getQueryMap(mTabUrl) as MutableMap<String, String>

        queryMap["disable_refresh"] = "true"
        queryMap["enable_loadmore"] = "true"
        // The stored key is passed as it is, not through getKey, so a null key is not replaced
        // with "common" here.
        mCTSDKInstance!!.renderByUrl(mTabKey, mTabUrl, queryMap, "")
    }

    override fun getTitle(): String {
        // Falls back to a fixed default title when no title has been set or the set title is
        // empty.
        return if (TextUtils.isEmpty(mTitle)) "推荐" else mTitle!!
    }
}
