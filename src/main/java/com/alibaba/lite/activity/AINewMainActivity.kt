/*
 * Runs the main screen: a three-page ViewPager2 switched only through a TabLayout, a menu button
 * with a message red dot, and a bottom login prompt. onCreate wires the views, restores the last
 * page from shared preferences and forces the second page when the launch intent asks for it.
 * Every page change is saved back under VIEW_PAGER_POSITION_KEY. Each incoming intent, at creation
 * and in onNewIntent, may mark a message as read and open a deep link after a home-URL check and a
 * host allow-list check. NextHomeViewModel refreshes the red dot on create, on resume and when a
 * local message broadcast arrives; that receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.alibaba.lite.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieDrawable
import com.alibaba.lite.R
import com.alibaba.lite.adapter.AINewMainPagerAdapter
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.config.ActivationManager
import com.alibaba.lite.config.HomeConfig
import com.alibaba.lite.flow.SharedPrefsUtil
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.msg.util.MessageReadUtil
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.util.OrangeUtil
import com.alibaba.lite.util.UpdateUtil
import com.alibaba.lite.util.VersionUtil
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.common.NotchUtils
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.user.AliMemberService
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.weex2.widget.lottie.SafeLottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The activity owns the pager state in homeViewPagerPosition, a page index kept as a string so it
 * can be stored with SharedPrefsUtil.putString and read back without conversion.
 */
class AINewMainActivity : AlibabaBaseLibActivity() {
    private lateinit var homeViewModel: NextHomeViewModel
    private val imageService = ServiceManager.get(ImageService::class.java) as ImageService

    private var mainView: ConstraintLayout? = null
    private var ivMenu : AlibabaImageView? = null
    private var redDotView: View? = null
    private var mLoginBottomBar: View? = null

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null

    private var homeViewPagerPosition: String = "0"

    /**
     * This is read once at construction. It is used as the top padding of the main layout, so
     * content starts below the status bar that initStatusBarView may draw content under.
     */
    private var statusBarHeight = DisplayUtil.getStatusBarHeight()

    /**
     * This holds the launch intent's target-tab extra, or DEFAULT when the extra is missing. Only
     * OPPORTUNITY changes behaviour: it forces page 1 in onCreate.
     */
    private var targetTab = DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ainew_main)

        // initIntent must run before the pager setup below, because the OPPORTUNITY check reads
        // targetTab.
        initStatusBarView()
        initIntent()
        goToTargetUrlIfNeed(intent)

        // The status-bar padding is applied whether or not initStatusBarView switched the window
        // to draw under the status bar.
        mainView = findViewById(R.id.main) as ConstraintLayout?

        mainView?.setPadding(0, statusBarHeight, 0, 0)
        ivMenu = findViewById(R.id.iv_menu) as AlibabaImageView?
        redDotView = findViewById(R.id.view_menu_red_dot)
        tabLayout = findViewById(R.id.new_home_tab_layout)
        viewPager = findViewById(R.id.new_home_view_pager2)

        homeViewModel = ViewModelProviders.of(this@AINewMainActivity).get(NextHomeViewModel::class.java)
        homeViewModel.fetchMsgRedPoint()
        homeViewModel.postShopPlanInit()
        // A null emission is ignored and keeps the dot as it was. hasNew is nullable, so only an
        // explicit true shows the dot; false or null hides it.
        homeViewModel.homeComponentDataForMessageRedPoint.observe(this) {
            if (it != null) {
                if (it.hasNew == true) {
                    redDotView?.visibility = View.VISIBLE
                } else {
                    redDotView?.visibility = View.GONE
                }
            }
        }

        viewPager?.adapter = AINewMainPagerAdapter(this)
        // Pages change only through tab taps, via the mediator below, or through setCurrentItem.
        viewPager?.isUserInputEnabled = false // 禁用用户滑动
        // The callback is registered before the restore below. A restore that changes the page
        // therefore passes through onPageSelected and is written to preferences again.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val pagerPosition: String = position.toString()
                homeViewPagerPosition = pagerPosition
                SharedPrefsUtil.putString(this@AINewMainActivity, VIEW_PAGER_POSITION_KEY, homeViewPagerPosition)
                when (position) {
                    0 -> {
                        DataTrackUtil.click("/1688ai.aimain.homesearch")
                    }
                    1 -> {
                        DataTrackUtil.click("/1688ai.aimain.BO")
                    }
                    else -> {

                    }
                }
            }
        })

        // The saved page is restored only on a fresh start. An empty stored string means nothing
        // was saved, so the pager stays on page 0.
        if (savedInstanceState == null) {
            homeViewPagerPosition = SharedPrefsUtil.getString(this, VIEW_PAGER_POSITION_KEY)
            if (homeViewPagerPosition.isNotEmpty()) {
                viewPager?.setCurrentItem(homeViewPagerPosition.toInt(), false)
            }
        }
        // A launch aimed at the OPPORTUNITY tab overrides the restored page. For example, a stored
        // value of "2" still ends on page 1, and that value is then saved.
        if (targetTab == OPPORTUNITY) {
            homeViewPagerPosition = DEFAULT_VIEW_PAGER_VALUE
            viewPager?.setCurrentItem(homeViewPagerPosition.toInt(), false)
        }

        imageService.bindImage(ivMenu, "https://gw.alicdn.com/imgextra/i4/O1CN01Hmd6ds29rTYoX5Sqa_!!6000000008121-2-tps-72-72.png")
        ivMenu?.setOnClickListener {
            // The dot is hidden locally on tap and comes back only when a later fetchMsgRedPoint
            // result reports hasNew as true.
            if (redDotView != null && redDotView?.visibility == View.VISIBLE) {
                redDotView?.visibility = View.GONE
            }
            LoginChecker.gotoUrlWithLoginCheck(NavUrl.getNewHomeMenuUrl(), this@AINewMainActivity, false, true)
            DataTrackUtil.click("/1688ai.aimain.homesearch.workspace")
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        // Titles are indexed by page position, so their order must match the pages the adapter
        // creates.
        val tabTitles = listOf("对话", "商机", "工作台")
        if (this.tabLayout != null && this.viewPager != null) {
            // The strategy runs once per page when attach() is called. Each tab gets its own
            // inflated view with a title and an animation slot.
            TabLayoutMediator(this.tabLayout!!, this.viewPager!!, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                val customView: View = LayoutInflater.from(this@AINewMainActivity).inflate(R.layout.home_tab_custom_view, this@AINewMainActivity.tabLayout, false)
                val tvTabEntry: TextView = customView.findViewById(R.id.tv_tab_entry)
                tvTabEntry.setTextColor(Color.parseColor("#DE000000"))

                tvTabEntry.text = tabTitles[position]

                val lottieTabEntry = customView.findViewById<SafeLottieAnimationView>(R.id.lottie_tab_entry)
                // Only the title at index 1 shows the looping animation. Every other tab hides the
                // animation view.
                if (tvTabEntry.text == "商机") {
                    lottieTabEntry.visibility = View.VISIBLE
                    lottieTabEntry.setAnimationFromUrl("https://g.alicdn.com/ani-assets/0160043d024c228116599084603235de/0.0.1/lottie.json")
                    lottieTabEntry.repeatCount = LottieDrawable.INFINITE
                    lottieTabEntry.playAnimation()
                } else {
                    lottieTabEntry.visibility = View.GONE
                }

                tab.customView = customView
            }).attach()
            // Selection enlarges and bolds the title and, the first time the animated tab is
            // selected, pauses and hides its animation for good. Unselecting only restores the
            // text style, so the animation does not come back.
            tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.run {
                        val textView = this.findViewById<TextView>(R.id.tv_tab_entry)
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        textView.setTypeface(null, Typeface.BOLD)

                        val lottieTabEntry = this.findViewById<SafeLottieAnimationView>(R.id.lottie_tab_entry)
                        if (lottieTabEntry.visibility == View.VISIBLE) {
                            lottieTabEntry.pauseAnimation()
                            lottieTabEntry.visibility = View.GONE
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.run {
                        val textView = this.findViewById<TextView>(R.id.tv_tab_entry)
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        textView.setTypeface(null, Typeface.NORMAL)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            // The listener is added after attach(), so the tab selected at start never goes
            // through onTabSelected. Its styling is applied here by hand instead. A non-numeric or
            // empty position falls back to 0: "2" bolds tab 2, "" or "x" bolds tab 0.
            val initTabIndex = if (homeViewPagerPosition.isNotEmpty()) homeViewPagerPosition.toIntOrNull() ?: 0 else 0
            tabLayout?.getTabAt(initTabIndex)?.customView?.let { customView ->
                val textView = customView.findViewById<TextView>(R.id.tv_tab_entry)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                textView.setTypeface(null, Typeface.BOLD)
            }
        }

        initDebugView()
        initLoginTipView()

        checkUpdate()
        registerMessageReceiverListener()
    }

    private fun initIntent() {
        intent?.let {
            targetTab = it.getStringExtra(INTENT_KEY_TARGET_TAB) ?: DEFAULT
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        goToTargetUrlIfNeed(intent)
    }

    /**
     * This runs for the launch intent and for every later intent delivered to this instance. Any
     * exception thrown inside silently stops the remaining steps.
     */
    private fun goToTargetUrlIfNeed(newIntent: Intent?) {
        try {
            if (newIntent == null) {
                return
            }

            //需要上报已读的消息，标记为已读
            if (newIntent.hasExtra("messageId")) {
                val msgId = newIntent.getStringExtra("messageId")
                val isNeedReportRead = newIntent.getStringExtra("messageIdNeedReportRead")
                // The read report is sent only when the id is non-empty and the flag extra is
                // exactly the string "true". The listener is empty, so the result is not used.
                if (!TextUtils.isEmpty(msgId) && "true" == isNeedReportRead) {
                    MessageReadUtil.markMessageAsRead(msgId, object : NetDataListener {
                        override fun onDataArrive(data: NetResult?) {
                        }

                        override fun onProgress(desc: String?, size: Int, total: Int) {
                        }
                    })
                }
            }

            if (newIntent.hasExtra("target_url")) {
                val targetUrl = newIntent.getStringExtra("target_url")
                if (!TextUtils.isEmpty(targetUrl)) {
                    val targetUri = if (targetUrl != null) Uri.parse(targetUrl) else null
                    //本身就是首页的url，不做额外处理，停止取URL的逻辑
                    if (isHomeUrl(targetUri)) {
                        return
                    }

                    //白名单为空时默认放行，否则只允许白名单内的host
                    val whiteListHosts: List<String> = OrangeUtil.whiteListOpenHost.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                    if (whiteListHosts.isNotEmpty() && !whiteListHosts.contains(targetUri?.host)) {
                        return
                    }

                    val aliMemberService: AliMemberService? = ServiceManager.get(AliMemberService::class.java)
                    // A logged-in user is sent straight to the link. Otherwise login starts with
                    // the URL passed as "done". If the member service is missing, nothing happens,
                    // but the event below is still sent.
                    if (aliMemberService != null && aliMemberService.isLogin()) {
                        Navn.from().to(targetUri)
                    } else {
                        aliMemberService?.loginWithParams(true, mutableMapOf("done" to targetUrl?.toString()))
                    }

                    //scheme打开，上报埋点
                    val sourceType = targetUri?.getQueryParameter("from") ?: ""
                    DataTrack.getInstance().customEvent("Page_Launch", 19999, "schemeOpen", "", "", mapOf("source" to sourceType))
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * The first two hosts count as home for any path. The third host counts only when its path
     * contains the share call-app segment. The scheme is read but plays no part in the result.
     */
    private fun isHomeUrl(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        val scheme = uri.scheme
        val host = uri.host
        val path = uri.path

        return when {
            TextUtils.equals("aiappnext.1688.com", host) -> {
                true
            }
            TextUtils.equals("home.lite.1688.com", host) -> {
                true
            }
            TextUtils.equals("air.1688.com", host) -> {
                !TextUtils.isEmpty(path) && path!!.contains("/1688-share-boost/share-page/x-call-app")
            }

            else -> false
        }
    }

    private fun initStatusBarView() {
        // This applies only to devices with a notch. Content is laid out under the status bar with
        // dark icons, and the bar colour 0 makes it fully transparent.
        if (NotchUtils.hasNotch(this)) {
            val window: Window = this.window
            val decorView: View = window.decorView
            //内容延伸到状态栏下，状态栏使用深色图标
            decorView.systemUiVisibility = VersionUtil.getSystemUiFlagLayoutFullScreen() or VersionUtil.getSystemUiFlagLightStatusBar()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = 0
        }
    }

    private fun initDebugView() {
        // Debug builds show the developer and admin entries and the admin settings block, and each
        // entry opens its page. Release builds hide all three.
        if (Global.isDebug()) {
            findViewById<View>(R.id.tv_developer_entry).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_admin_entry).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_setting_admin).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_developer_entry).setOnClickListener {
                Navn.from().to(Uri.parse("https://developer.lite.1688.com"))
            }
            findViewById<View>(R.id.tv_admin_entry).setOnClickListener {
                Navn.from().to(Uri.parse("https://admin.lite.1688.com"))
            }
        } else {
            findViewById<View>(R.id.tv_developer_entry).visibility = View.GONE
            findViewById<View>(R.id.tv_admin_entry).visibility = View.GONE
            findViewById<View>(R.id.layout_setting_admin).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        DataTrack.getInstance().updatePageName(this, "AIMain")

        // This is posted to the menu view's queue with a 10 ms delay, so it runs after onResume
        // returns. If ivMenu is null, the prompt is not re-evaluated on this resume.
        ivMenu?.postDelayed({
            showLoginTip()
        }, 10)

        // The dot is refetched on every resume, so changes made on other screens show up on
        // return.
        homeViewModel.fetchMsgRedPoint()

        homeViewModel.fetchABTestResult("KMP_SETTING_AB")
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterMessageReceiverListener()
    }

    private fun initLoginTipView() {
        mLoginBottomBar = findViewById(R.id.layout_bottom_login_bar)
        // The empty listener makes the bar clickable, so taps on it are consumed rather than
        // reaching views behind it.
        mLoginBottomBar?.setOnClickListener { }
        findViewById<View>(R.id.id_next_home_guide_login_btn).setOnClickListener {
            LoginChecker.login()
            val properties = HashMap<String, String>()
            properties["spm-cnt"] = "1688ai.aimain.loginguideconfirm.0"
            DataTrack.getInstance().viewClick(null, "LoginGuide_Confirm", properties)
        }
        findViewById<View>(R.id.id_next_home_guide_login_close).setOnClickListener {
            // 关闭引导登录气泡
            ActivationManager.getInstance().closeLoginGuideTip()
            mLoginBottomBar?.visibility = View.GONE
            val properties = HashMap<String, String>()
            properties["spm-cnt"] = "1688ai.aimain.loginguideignore.0"
            DataTrack.getInstance().viewClick(null, "LoginGuide_Ignore", properties)
        }
    }

    /**
     * There are three outcomes. A logged-in user or a guide that is not due hides the bar;
     * otherwise the bar is shown. Each branch reports the current visibility to ActivationManager
     * through setIsShowingLoginGuideTip.
     */
    private fun showLoginTip() {
        if (LoginChecker.isLogin()) {
            mLoginBottomBar?.visibility = View.GONE
            ActivationManager.getInstance().setIsShowingLoginGuideTip(false)
            return
        }

        val result = ActivationManager.getInstance().isNeedShowLoginGuideTip()
        if (!result) {
            mLoginBottomBar?.visibility = View.GONE

            ActivationManager.getInstance().setIsShowingLoginGuideTip(false)
            return
        }
        mLoginBottomBar?.visibility = View.VISIBLE
        ActivationManager.getInstance().setIsShowingLoginGuideTip(true)
    }

    private fun checkUpdate() {
        // 标记启动一次就只检查一次
        val result = ActivationManager.getInstance().isHasCheckUpdateOnMainScreen()
        if (result) {
            return
        }
        // The flag is set before the check starts, so a recreated activity returns early while
        // ActivationManager keeps the flag.
        ActivationManager.getInstance().setHasCheckUpdateOnMainScreen(true)
        UpdateUtil.checkUpdate(this)
    }

    private fun registerMessageReceiverListener() {
        val filter = IntentFilter()
        filter.addAction("com.alibaba.lite.msg.received")
        // Registration uses the application-scoped LocalBroadcastManager, so it outlives this
        // activity unless onDestroy unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(AppUtil.getApplication())
                .registerReceiver(mBroadcastReceiver, filter)
    }

    private fun unregisterMessageReceiverListener() {
        LocalBroadcastManager.getInstance(AppUtil.getApplication())
                .unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * This is created during construction, so it already exists when onCreate registers it. The
     * isFinishing guard skips refetching while the activity is closing.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && "com.alibaba.lite.msg.received" == intent.action && !isFinishing) {
                homeViewModel.fetchMsgRedPoint()
            }
        }
    }

    companion object {
        /**
         * This runs once when the class is initialized, before any instance is created, so
         * HomeConfig is set up before onCreate.
         */
        init {
            HomeConfig.init()
        }

        /**
         * This is the page index used for the OPPORTUNITY target, stored as a string like the
         * saved position.
         */
        private const val DEFAULT_VIEW_PAGER_VALUE = "1"

        /**
         * This is the shared-preferences key holding the last selected page index as a string, for
         * example "0", "1" or "2".
         */
        val VIEW_PAGER_POSITION_KEY = "home_view_pager_position"

        private const val OPPORTUNITY = "opportunity"

        private const val INTENT_KEY_TARGET_TAB = "targetTab"

        private const val DEFAULT = "search"
    }
}
