/*
 * Hosts a pager of product detail pages over a dimmed backdrop, with a horizontal product strip
 * underneath, and keeps the selected strip item, the visible page and the analytics page records
 * in step. onCreate binds the views, wires the buttons and then builds the product list from
 * Intent extras; that list feeds both the strip adapter and the pager adapter. Page swipes and
 * strip taps meet in onPageSelected, which ends the old analytics page and starts the new one
 * through the shared mCurrentShowUrl and mCurrentOfferId fields. Bridge events from this screen's
 * reused WebViews arrive through the event bus and can close the screen.
 */
package com.alibaba.lite.container.view

import android.content.Context
import android.graphics.Outline
import android.net.Uri
import android.os.Bundle
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.lite.container.adapter.Product
import com.alibaba.lite.container.adapter.ProductAdapter
import com.alibaba.lite.container.adapter.SmartDetailPagerAdapter
import com.alibaba.lite.container.manager.ReuseWebviewManager
import com.alibaba.lite.dialog.lightoff.utils.UriUtils
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent
import com.alibaba.wireless.ut.core.IDataTrack
import com.alibaba.wireless.ut.util.CamelCaseUtil
import com.alibaba.wireless.util.DisplayUtil
import com.ut.mini.UTAnalytics
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.net.URLDecoder
import java.util.LinkedHashMap

class SmartDetailActivity : FragmentActivity() {

    private lateinit var fullscreenButton: View
    private lateinit var closeButton: View


    private lateinit var productRecyclerView: RecyclerView
    private lateinit var topButtonLayout: View
    private lateinit var productListLayout: View
    private lateinit var pageRootView: View
    private lateinit var productAboveArea: View

    private lateinit var viewPager: SmartDetailViewPager

    private lateinit var productAdapter: ProductAdapter
    private var viewPagerAdapter: SmartDetailPagerAdapter? = null

    /**
     * Raw Intent extras, kept so later steps can rebuild per-product URLs and find the starting
     * product.
     */
    private var targetUrl: String = ""
    private var offerList: String = ""
    private var targetOfferId: String = ""

    /**
     * The URL and offer id of the page the analytics tracker currently treats as shown; pageLeave
     * and pageEnter both read them.
     */
    private var mCurrentShowUrl: String = ""
    private var mCurrentOfferId: String = ""

    /**
     * 底部商品列表数据
     */
    private val products: MutableList<Product> = ArrayList();

    /**
     * Registered in onCreate and set to null in onDestroy once unregistered, so the null checks
     * also guard against unregistering twice.
     */
    private var mEventBus: EventBus? = WindowEventCenter.getInstance().bus

    /**
     * 页面加载监听器
     */
    private var pageLoadListener: SmartDetailPagerAdapter.OnPageLoadListener? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * The listeners and outline providers are kept in fields so onDestroy can detach them and drop
     * the references.
     */
    private var viewOutlineProvider: ViewOutlineProvider? = null
    private var fullscreenViewOutlineProvider: ViewOutlineProvider? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_detail)

        // 初始化复用 WebView 管理器
        val maxWebViews = 3
        // The reuse manager is set up with its WebView cap before the pager adapter is built in
        // setupProductList.
        ReuseWebviewManager.instance.initialize(maxWebViews)

        // Order matters: initViews assigns the lateinit views that setupButtons and
        // setupProductList then use.
        initViews()
        setupButtons()

        setupProductList()
        if (mEventBus != null && !mEventBus!!.isRegistered(this)) {
            mEventBus!!.register(this)
        }
    }


    override fun onDestroy() {
        // The current page is closed in analytics first, while mCurrentOfferId still holds the
        // page on screen.
        pageLeave()
        super.onDestroy()

        if (mEventBus != null && mEventBus!!.isRegistered(this)) {
            mEventBus!!.unregister(this)
            mEventBus = null
        }

        // The pager and strip are detached from their listeners and adapters before the adapter
        // cleanup and the WebView pool clear, so no page is left attached to a cleared WebView.
        pageChangeListener?.let { listener ->
            viewPager.removeOnPageChangeListener(listener)
        }
        pageChangeListener = null
        pageLoadListener = null
        viewPager.removeAllViews()
        viewPager.adapter = null
        productRecyclerView.adapter = null

        viewOutlineProvider = null
        fullscreenViewOutlineProvider = null

        viewPagerAdapter?.cleanup()

        ReuseWebviewManager.instance.clearAllWebViews()
    }

    /**
     * 初始化所有视图
     */
    private fun initViews() {
        // 全屏按钮
        fullscreenButton = findViewById(R.id.fullscreen_button)

        // 关闭按钮
        closeButton = findViewById(R.id.close_button)

        // 商品列表 RecyclerView
        productRecyclerView = findViewById(R.id.product_recycler_view)

        topButtonLayout = findViewById(R.id.top_button_layout)

        productListLayout = findViewById(R.id.product_list_layout)

        pageRootView = findViewById(R.id.smart_detail_layout_root)


        productAboveArea = findViewById(R.id.product_above_area)

        // 页面内容区域 ViewPager
        viewPager = findViewById(R.id.smart_detail_pager)
        // Clips the pager to 12dp rounded corners; clipToOutline below is needed, or the outline
        // is only used for shadows and the content is not clipped.
        viewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, DisplayUtil.dipToPixel(12f).toFloat())
            }
        }.also {
            viewPager.outlineProvider = it
        }
        viewPager.clipToOutline = true


        // Casting to LinearLayout.LayoutParams assumes these views sit directly inside a
        // LinearLayout.
        val productListParams = productListLayout.layoutParams as LinearLayout.LayoutParams
        // 如果存在软导航栏，需增加软导航栏高度
        val additionalBottomMargin = if (hasNavigationBar(this@SmartDetailActivity)) {
            DisplayUtil.getBottomNavBarHeight().toInt()
        } else {
            0
        }
        // The 36dp gap keeps the strip above the bottom edge, and the navigation bar height is
        // added on top when the screen has one.
        productListParams.bottomMargin = DisplayUtil.dipToPixel(36f) + additionalBottomMargin
        productListLayout.layoutParams = productListParams


        val topButtonParams = topButtonLayout.layoutParams as LinearLayout.LayoutParams
        // Pushes the top buttons below the status bar, with a 12dp gap.
        topButtonParams.topMargin = DisplayUtil.dipToPixel(12f) + DisplayUtil.getStatusBarHeight()
        topButtonLayout.layoutParams = topButtonParams

        DataTrackUtil.expo("/1688ai.od.container.fullscreen")
        DataTrackUtil.expo("/1688ai.od.container.close")
    }

    /**
     * Compares the full display height with the app area height plus the status bar; any extra
     * height is taken to be a navigation bar. For example, a real height of 2400, an app area of
     * 2200 and a status bar of 80 give 2400 > 2280, so the result is true.
     */
    fun hasNavigationBar(context: Context): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay

        // 获取显示尺寸（包括导航栏）
        val realMetrics = DisplayMetrics()
        display.getRealMetrics(realMetrics)
        val realHeight = realMetrics.heightPixels


        // 获取可用显示区域（不包括导航栏和状态栏）
        val visibleMetrics = DisplayMetrics()
        display.getMetrics(visibleMetrics)
        val visibleHeight = visibleMetrics.heightPixels + DisplayUtil.getStatusBarHeight()


        return realHeight > visibleHeight

    }


    /**
     * 设置按钮交互
     */
    private fun setupButtons() {
        // 全屏按钮
        fullscreenButton.setOnClickListener { toggleFullscreen() }

        // 关闭按钮
        closeButton.setOnClickListener { closeActivity() }


        // 外层空白区域，关闭弹窗
        pageRootView.setOnClickListener {
            // A tap on the blank backdrop around the content closes the screen like a dialog.
            closeActivity()
        }
        /**
         * 消费该区域的点击，避免点击传到外层而关闭弹窗
         */
        productAboveArea.setOnClickListener { }
    }

    /**
     * 关闭 Activity
     */
    private fun closeActivity() {
        // The close is tracked before finishing, and the transition override afterwards removes
        // the exit animation.
        DataTrackUtil.click("/1688ai.od.container.close")
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Back goes through closeActivity so that it is tracked the same way as the close button.
     */
    override fun onBackPressed() {
        closeActivity()
    }

    /**
     * 根据 Intent 参数构建底部商品列表和页面内容
     */
    private fun setupProductList() {
        // 从 Intent 获取参数
        products.clear()
        targetUrl = intent.getStringExtra("targetUrl") ?: ""
        // The offer list is URL-decoded and parsed as a JSON array of objects with offerId,
        // offerImg and offerPrice fields.
        val targetUrlUri = Uri.parse(targetUrl)
        targetOfferId = intent.getStringExtra("targetOfferId") ?: ""
        offerList = intent.getStringExtra("offerList") ?: ""
        // 从 offerList 字段获取数据
        if (offerList.isNotEmpty()) {
            val offerListArray =
                JSON.parseArray(URLDecoder.decode(offerList, "UTF-8"))
            for (offer in offerListArray) {
                val offerJson = offer as JSONObject
                val offerId = offerJson.getString("offerId")
                val offerImg = offerJson.getString("offerImg")
                val offerPrice = offerJson.getString("offerPrice")
                // Each product's page URL is the target URL with its offerId query value swapped
                // for that offer's id, so the other query parameters carry over unchanged.
                val detailUrl = UriUtils.replaceQueryParameter(targetUrlUri, "offerId", offerId).toString()
                products.add(Product(offerImg, detailUrl, offerId, offerPrice))
            }
        }
        // 没有 offerList 时，用 targetUrl 构造单个商品
        else if (targetUrl.isNotEmpty()) {
            // With no list, a single product without an image is built from targetUrl; the image
            // check below then hides the strip.
            products.add(Product("", targetUrl, targetOfferId, ""))
        }

        // 设置底部商品列表适配器
        productAdapter = ProductAdapter(products) { product ->
            // 跳转到对应的页面
            viewPager.currentItem = products.indexOf(product)
        }

        // 查找传入的 targetOfferId 对应的商品位置
        var targetProductIndex = products.indexOfFirst { it.offerId == targetOfferId }

        // 只有在找到了对应商品时才设置被选中，否则不选择任何商品
        if (targetProductIndex >= 0) {
            // The strip shows a selection only when targetOfferId matches a product.
            productAdapter.setSelectedPosition(targetProductIndex)
        }
        // 如果 targetProductIndex == -1，表示未找到对应商品，此时 selectedPosition 保持初始值

        productRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        productRecyclerView.adapter = productAdapter

        // The strip and the area above it are hidden when there is nothing to show or the first
        // product has no image. The single-product fallback always ends up here.
        if (products.isEmpty() || products[0].imageUrl.isEmpty()) {
            productRecyclerView.visibility = View.GONE
            productAboveArea.visibility = View.GONE
        }
        // 设置页面内容区域
        viewPagerAdapter = SmartDetailPagerAdapter(products, this,targetProductIndex)

        // 设置页面加载监听器
        pageLoadListener = object : SmartDetailPagerAdapter.OnPageLoadListener {
        }
        // The page load listener is passed to the adapter before the adapter is attached, so the
        // listener is in place when pages are first created.
        viewPagerAdapter?.setPageLoadListener(pageLoadListener)
        viewPager.adapter = viewPagerAdapter
        // Opens the pager on the requested product.
        viewPager.currentItem = targetProductIndex

        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Runs for both swipes and strip taps, because the strip's click handler only sets
            // currentItem.
            override fun onPageSelected(position: Int) {
                // The tracked offerId is still the page being left, because mCurrentOfferId is
                // only updated further down; newOfferId is the page being entered.
                val serviceParams = mutableMapOf<String, String>()
                serviceParams["offerId"] = mCurrentOfferId
                serviceParams["position"] = position.toString()
                serviceParams["newOfferId"] = products[position].offerId
                DataTrackUtil.click("/1688ai.od.container.switch_od", serviceParams)

                // The old page is closed in analytics before the fields change, so pageLeave
                // reports the old offer and pageEnter reports the new one.
                productAdapter.setSelectedPosition(position)
                // 切换页面时，先让旧页面离场，更新 mCurrentShowUrl 和 mCurrentOfferId 后再让新页面进入
                pageLeave()
                mCurrentShowUrl = products[position].detailUrl
                mCurrentOfferId = products[position].offerId
                pageEnter()

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

        viewPager.addOnPageChangeListener(pageChangeListener!!)
        // The first page is reported from the Intent values, because the listener is added after
        // the initial currentItem is set and does not fire for that page.
        mCurrentShowUrl = targetUrl
        mCurrentOfferId = targetOfferId
        pageEnter()
    }

    /**
     * 页面进入埋点
     */
    private fun pageEnter() {
        // The appear call names the page from the current URL, and the properties that follow
        // attach the offer id under both item_id and offerId.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(
            this@SmartDetailActivity,
            getPageName(mCurrentShowUrl)
        )
        var params: MutableMap<String, String> = LinkedHashMap()
        params.put("item_id", mCurrentOfferId)
        params.put("offerId", mCurrentOfferId)
        params.put("is_smart_detail", "true")
        UTAnalytics.getInstance().getDefaultTracker()
            .updatePageProperties(this@SmartDetailActivity, params)
    }

    /**
     * The same properties are written again before pageDisAppear, so the disappear record carries
     * the offer being left.
     */
    private fun pageLeave() {
        var params: MutableMap<String, String> = LinkedHashMap()
        params.put("item_id", mCurrentOfferId)
        params.put("offerId", mCurrentOfferId)
        params.put("is_smart_detail", "true")
        UTAnalytics.getInstance().getDefaultTracker()
            .updatePageProperties(this@SmartDetailActivity, params)
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this@SmartDetailActivity)
    }

    /**
     * The name is taken from a String tag on the decor view and gets a "Page_" prefix if it lacks
     * one; for example, the tag "cart" becomes "Page_cart". Without a usable tag, the name is
     * "Page_" plus the camel-case form of the given URL.
     */
    private fun getPageName(targetUrl: String): String {
        var pageName = ""
        if (getWindow() != null && getWindow().getDecorView()
                .getTag(IDataTrack.ID_UT_PAGE_NAME) is String
        ) {
            pageName = getWindow().getDecorView().getTag(IDataTrack.ID_UT_PAGE_NAME) as String

            if (!TextUtils.isEmpty(pageName)) {
                if (!pageName.startsWith("Page_")) {
                    pageName = "Page_$pageName"
                }
            }
        }

        // 无自定义pageName时，根据 URL 生成
        if (TextUtils.isEmpty(pageName)) {
            pageName = "Page_" + CamelCaseUtil.urlToCamelCase(targetUrl)
        }

        return pageName
    }

    /**
     * 切换全屏
     */
    private fun toggleFullscreen() {
        // This only goes one way: it hides the top buttons, the strip and the area above it, and
        // nothing here restores them.
        DataTrackUtil.click("/1688ai.od.container.fullscreen")
        topButtonLayout.visibility = View.GONE
        productListLayout.visibility = View.GONE
        productAboveArea.visibility = View.GONE

        // 修改 SmartDetailViewPager 布局参数
        val viewPagerParams =
            viewPager.layoutParams as LinearLayout.LayoutParams
        // Both the edge margins and the start and end margins are cleared, so the pager fills the
        // screen whatever the layout direction.
        viewPagerParams.setMargins(0, 0, 0, 0)
        viewPagerParams.marginStart = 0
        viewPagerParams.marginEnd = 0
        viewPager.layoutParams = viewPagerParams
        // 全屏时替换 viewPager 的轮廓，去掉圆角
        fullscreenViewOutlineProvider = object : ViewOutlineProvider() {
            // A plain rectangle replaces the rounded outline; clipToOutline is still on, so the
            // corners become square.
            override fun getOutline(view: View, outline: Outline) {
                outline.setRect(0, 0, view.width, view.height)
            }
        }.also {
            // Turning off fitsSystemWindows lets the content extend under the system bars.
            viewPager.outlineProvider = it
        }
        // 消除系统默认的状态栏依赖
        pageRootView.fitsSystemWindows = false

        // 通知 JS 容器已切换到全屏状态
        val fullscreenParams = JSONObject()
        // Sends a JS notification with the status "full" so the web pages can adjust their own
        // layout.
        fullscreenParams["status"] = "full"
        WVStandardEventCenter.postNotificationToJS(
            "Yacht.Semifloat.StatusChanged",
            fullscreenParams.toJSONString()
        )
    }

    /**
     * 判断事件是否来自本页面使用的 WebView
     */
    fun isMyWebViewEvent(hashId: Int): Boolean {
        // Membership is checked by hash code against the WebViews the reuse manager lists for this
        // screen.
        return ReuseWebviewManager.instance.getMyWebViewHashCodeList().contains(hashId)
    }

    /**
     * Events are delivered on the main thread, so calling finish() from here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: WindowHashBridgeEvent) {
        // 只处理本页面 WebView 发出的事件
        if (!isMyWebViewEvent(event.targetHashId)) {
            return
        }
        // A "PopupDismiss" event from one of this screen's pages closes the whole screen,
        // including the close tracking; other event names are ignored.
        if (event.eventName == "PopupDismiss") {
            closeActivity()
        }
    }

    companion object {
        private const val TAG = "SmartDetailActivity"
    }
}
