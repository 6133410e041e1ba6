/*
 * Hosts the AI assistant chat inside a bottom sheet. `onCreate` inflates the layout, `initView`
 * binds the views and the sheet behavior, and `initData` reads query parameters from the "nav_url"
 * extra to build a `Param` and a `ChatContainer`, whose view goes into the sheet. The sheet's
 * state drives the page type: "window" starts as a collapsed floating card with padding, while
 * half-expanded turns it into "chat" and expanded into "full". Collapsing while not in window mode
 * finishes the activity. In window mode, slide offsets become a progress value passed to
 * registered `AnimationListener`s, which fade in the bottom bar and shrink the padding. The
 * container and bottom bar share the same `Param` and both receive the layout protocol from
 * `loadLayoutProtocol`.
 */
package com.alibaba.wireless.yuanbao.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.api.speech.ISpeechRecognizer
import com.alibaba.wireless.cigsaw.dynamicfeature.api.CigsawInstaller
import com.alibaba.wireless.componentservice.VRouter
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.spm.SpmDataCenter
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.viewtracker.api.TrackerManager
import com.alibaba.wireless.yuanbao.container.ChatContainer
import com.alibaba.wireless.yuanbao.container.Event
import com.alibaba.wireless.yuanbao.container.IContainer
import com.alibaba.wireless.yuanbao.core.CustomBottomSheetBehavior
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.data.Param
import com.alibaba.wireless.yuanbao.entry.GlobalAIManager
import com.alibaba.wireless.yuanbao.manager.DXEngineManager
import com.alibaba.wireless.yuanbao.repository.DataRepository
import com.alibaba.wireless.yuanbao.util.KeyboardUtils
import com.alibaba.wireless.yuanbao.util.TrackHelper
import com.alibaba.wireless.yuanbao.view.RoundCoordinatorLayout
import com.alibaba.wireless.yuanbao.view.VoiceResultHaflViewV2
import com.alibaba.wireless.yuanbao.view.YuanBaoBottomBarViewV2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taobao.uikit.extend.feature.view.TUrlImageView
import java.net.URLDecoder
import java.util.HashMap

/**
 * Implements `OnAIResultListener` so the voice result view can report close, input and speech
 * outcomes back here; `onAIResult` dispatches them to the bottom bar and overlays.
 */
class AIYuanBaoActivity: AlibabaBaseLibActivity(), VoiceResultHaflViewV2.OnAIResultListener {
    private var bottomSheet: FrameLayout? = null
    private var behavior: CustomBottomSheetBehavior<FrameLayout>? = null
    private var showUnfocus: FrameLayout? = null
    private var bottomBarView: YuanBaoBottomBarViewV2? = null
    private var voiceResult: VoiceResultHaflViewV2? = null
    private var mContainer : IContainer? = null
    private var mView: View? = null
    private var mUrlFromIntent: String? = null
    private var fraRoot: FrameLayout? = null
    private var coordinator: RoundCoordinatorLayout? = null
    private var coordinatorRoot: FrameLayout? = null
    /**
     * Held in pixels and mutable because `initWindowState` sets it to 0 when `rpcType` is "v1";
     * `windowAnimation` then interpolates that 0 as well, so no horizontal inset ever appears.
     */
    private var windowLRPadding = DisplayUtil.dipToPixel(9f)
    private val windowBottomPadding = DisplayUtil.dipToPixel(24f)
    private var botDisplayType: String? = null
    private var currentPageType: String? = null
    private var param: Param? = null
    /**
     * Copied from the URL; "v1" removes the horizontal window inset and adds 24 design units to
     * the peek height in `updatePeekHeight`.
     */
    private var rpcType: String =  ""
    /**
     * Set from the "query" parameter only when it is non-empty, and handed out once by
     * `getEntranceQuery`.
     */
    private var entranceQuery: String? = null
    private var windowMaskView: TUrlImageView? = null
    /**
     * True between `onResume` and `onPause`; read by other code through `isYuanBaoResumed`.
     */
    private var isResumed: Boolean = false
    /**
     * Receives window-mode drag progress from `onSlide`; `windowAnimation` is added in
     * `initWindowState` and removed in `firstTimeWindowToChat`.
     */
    private val animationListeners = mutableListOf<AnimationListener>()
    /**
     * Read from the "showState" parameter; in non-window launches "2" opens the sheet fully
     * expanded instead of half-expanded.
     */
    var initShowState:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSystemBarDecorator.enableImmersiveStatusBar(true)
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        // `initView` relies on `findViewById`, so the layout must be set before it runs.
        setContentView(R.layout.activity_ai_yuanbao)
        initView()
        // 语音识别服务不存在时安装对应的动态模块
        val recognizer:ISpeechRecognizer? = VRouter.instance().service(ISpeechRecognizer::class.java)
        if (recognizer == null) {
            CigsawInstaller.startInstall(listOf("dynamic_video_tool"))
        }
        TrackerManager.getInstance().addAutoTrackBlackPage(AIYuanBaoActivity::class.java.simpleName)
    }

    /**
     * Keeps this activity's page type and the container's copy in step; the cast holds because
     * `initData` only ever creates a `ChatContainer`.
     */
    private fun setCurrentPageType(value: String?) {
        currentPageType = value
        mContainer?.let {
            (it as ChatContainer).setCurrentPageType(currentPageType)
        }
    }

    // 注册监听器
    fun addAnimationListener(listener: AnimationListener) {
        animationListeners.add(listener)
    }

    // 移除监听器
    fun removeAnimationListener(listener: AnimationListener) {
        animationListeners.remove(listener)
    }

    /**
     * Acts only in window mode; setting half-expanded makes `onStateChanged` perform the actual
     * conversion to chat.
     */
    fun convertWindowToChat() {
        if (currentPageType == "window") behavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }



    /**
     * Runs from `onStateChanged` when a window sheet reaches half or full expansion. Removing
     * `windowAnimation` stops later drags from changing the bar alpha or padding. Because the page
     * type is switched to "chat" or "full" right afterwards, this runs once per window session.
     */
    fun firstTimeWindowToChat() {
        coordinator?.setRadius(0f)
        removeAnimationListener(windowAnimation)
        if (mContainer is ChatContainer) {
            (mContainer as ChatContainer).updateWelcomeComponents()
        }
        bottomBarView?.updateWindowToChat()
    }

    private var windowAnimation = object : AnimationListener {
        override fun onAnimationProgress(progress: Float) {
            // Values above 1 (dragging past half-expanded) are capped, but negative values below
            // the peek are not. For example, progress 0.5 gives alpha 0.5 and half the base
            // padding, while -0.2 keeps the bar gone and makes the padding 1.2 times the base.
            val normalizedValue = progress.coerceAtMost(1f)
            // 处理透明度
            if (normalizedValue < 0.1) {
                bottomBarView?.visibility = View.GONE
            } else {
                bottomBarView?.visibility = View.VISIBLE
                bottomBarView?.alpha = normalizedValue
            }

            // Padding shrinks as progress grows: at 0 the card keeps its full 9dp side and 24dp
            // bottom inset, and at 1 it sits flush with the screen.
            val reversedValue = 1 - normalizedValue

            val paddingLeftRightPx = (windowLRPadding * reversedValue).toInt()
            val paddingBottomPx = (windowBottomPadding * reversedValue).toInt()
            coordinatorRoot?.setPadding(
                paddingLeftRightPx,
                0,
                paddingLeftRightPx,
                paddingBottomPx
            )

        }

        // Left empty; by the time the half-expanded callback calls `onAnimationEnd`,
        // `firstTimeWindowToChat` has already removed this listener.
        override fun onAnimationEnd() {
        }
    }

    /**
     * Progress values from `onSlide` are not clamped, so implementations may see values below 0 or
     * above 1.
     */
    interface AnimationListener {
        fun onAnimationProgress(progress: Float)
        fun onAnimationEnd()
    }

    private fun initView() {
        mUrlFromIntent = intent.getStringExtra("nav_url")
        fraRoot = findViewById<View>(R.id.fram_root) as FrameLayout
        coordinator = findViewById<View>(R.id.coordinator) as RoundCoordinatorLayout
        // Taps on the area outside the sheet close the page only when the sheet is half-expanded
        // or collapsed; in the expanded state they do nothing.
        coordinator?.setOnClickListener {
            if (behavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || behavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                finish()
            }
        }
        coordinatorRoot = findViewById<View>(R.id.coordinator_container) as FrameLayout
        bottomBarView = findViewById<View>(R.id.rel_bottom_view) as YuanBaoBottomBarViewV2
        voiceResult = findViewById<View>(R.id.voice_result_view) as VoiceResultHaflViewV2
        showUnfocus = findViewById<View>(R.id.show_unfocus) as FrameLayout
        bottomSheet = findViewById<View>(R.id.bottom_sheet) as FrameLayout
        // Height changes go to both the bottom bar and the container; `onDestroy` unregisters this
        // listener.
        KeyboardUtils.registerKeyboardHeightListener(this) {
            bottomBarView?.onKeyboardHeightChanged(it)
            mContainer?.onKeyboardHeightChanged(it)
        }

        voiceResult?.setVoiceListener(this)
        // The safe cast yields null if the layout's behavior is not a `CustomBottomSheetBehavior`;
        // every later behavior call is then skipped through `?.`.
        behavior = bottomSheet?.let { BottomSheetBehavior.from(it) as? CustomBottomSheetBehavior<FrameLayout> }
        // Keeps the system gesture-navigation inset out of the peek height, so the peek equals
        // exactly what `updatePeekHeight` computes.
        behavior?.isGestureInsetBottomIgnored = true

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // 在这里监听偏移量的变化
                if ("window" == botDisplayType) {
                    val bottomSheetHeight = (bottomSheet.parent as View).height
                    val currentTop = bottomSheet.top
                    val halfExpandedTop = (bottomSheetHeight * (1 - behavior?.halfExpandedRatio!!)).toInt()
                    val peekTop = bottomSheetHeight - behavior!!.peekHeight
                    val heightDifference = peekTop - halfExpandedTop
                    val distanceMoved = peekTop - currentTop
                    // Progress runs from 0 with the sheet's top at the peek position (peekTop) to 1 at
                    // the half-expanded top (halfExpandedTop). For example, parent height 2000,
                    // halfExpandedRatio 0.8 and peek 300 give halfExpandedTop = 400 and peekTop = 1700; a top of
                    // 1050 gives 650 / 1300 = 0.5. Dragging above half-expanded gives values over
                    // 1, and below the peek gives negative values.
                    val progress = distanceMoved.toFloat() / heightDifference

                    for (listener in animationListeners) {
                        listener.onAnimationProgress(progress)
                    }
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Full mode turns off dragging, so the expanded chat cannot be pulled back
                    // down by gesture.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        TrackHelper.trackChangeDisplayType(currentPageType, "full")
                        if ("window" == currentPageType) {
                            firstTimeWindowToChat()
                        }
                        setCurrentPageType("full")
                        mContainer?.updateState(true, "full")
                        behavior?.isDraggable = false
                    }

                    // In window mode the collapsed state is the resting floating card; in chat or
                    // full mode collapsing means the user dismissed the sheet.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        if ("window" != currentPageType) {
                            finish()
                        }
                    }

                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        TrackHelper.trackChangeDisplayType(currentPageType, "chat")
                        if ("window" == currentPageType) {
                            // 如果当前是悬浮窗场景，但是展开到吸底弹出半屏 需要修改bot模式的状态
                            firstTimeWindowToChat()
                            mContainer?.updateState(false, "half")
                        } else {
                            mContainer?.updateState(false, null)
                        }
                        // With peek set to 0, a later collapse hides the sheet completely, and the
                        // collapsed branch then finishes the activity because the page type is now
                        // "chat".
                        behavior?.peekHeight = 0
                        setCurrentPageType("chat")
                        windowMaskView?.visibility = View.GONE
                        // Listeners get the end signal only in sessions that were launched as
                        // window.
                        if ("window" == botDisplayType) {
                            for (listener in animationListeners) {
                                listener.onAnimationEnd()
                            }
                        }
                    }
                }
            }
        })
        // 拦截点击，避免穿透到下层
        showUnfocus?.setOnClickListener {
        }
        fraRoot?.setOnClickListener {
        }
        // Runs last because `initData` sets the sheet's ratio, peek and state through the behavior
        // configured above.
        initData(bottomSheet)
    }

    private fun initData(bottomSheet: FrameLayout?) {
        val activity = this
        mUrlFromIntent?.let { it ->
            val uri = Uri.parse(it)
            // The same ratio sizes the container and becomes the behavior's `halfExpandedRatio`,
            // defaulting to 0.8.
            val offsetRatio = uri.getQueryParameter("originOffsetRatio") ?: "0.8"
            val scene = uri.getQueryParameter("scene")
            val offerId = uri.getQueryParameter("offerId")
            val botInstanceCode = uri.getQueryParameter("botInstanceCode")
            val newBotDisplayType = uri.getQueryParameter("botDisplayType") ?: "chat"
            val botContentId = uri.getQueryParameter("botContentId")
            val profileTips = uri.getQueryParameter("profileTipsType") ?: "AI_B_PROFILE_PERIOD_FORECAST"
            val pickFrom = uri.getQueryParameter("pickFrom") ?: ""
            rpcType = uri.getQueryParameter("rpcType") ?: ""
            if (!TextUtils.isEmpty(uri.getQueryParameter("query"))) {
                // `getQueryParameter` already returns a decoded value, so this decodes a second
                // time; a query that was encoded twice arrives as plain text.
                entranceQuery = URLDecoder.decode(uri.getQueryParameter("query"), "UTF-8")
            }
            initShowState = uri.getQueryParameter("showState") ?: ""

            botDisplayType = newBotDisplayType

            // The page type is set before the scene check, so it is set even on the early-finish
            // path.
            setCurrentPageType(newBotDisplayType)
            // Without a scene the activity finishes, leaving `param` and the container null; later
            // calls that use `param!!`, such as `changeBot`, assume this path was not taken.
            if (TextUtils.isEmpty(scene)) {
                ToastUtil.showToast("缺少scene参数")
                finish()
                return
            }
            param = Param().apply {
                this.offerId = offerId ?: ""
                this.scene = scene ?: ""
                this.botInstanceCode = botInstanceCode ?: ""
                this.url = mUrlFromIntent
                this.botDisplayType = newBotDisplayType
                this.botContentId = botContentId
                this.rpcType = activity.rpcType
                this.profileTipsType = profileTips
            }

            this@AIYuanBaoActivity.mContainer = ChatContainer(activity, param!!, offsetRatio.toFloat())
            mView = mContainer?.createView()

            // Requested after the container exists because the response is delivered to
            // `mContainer` and `bottomBarView`.
            loadLayoutProtocol()

            // 如果当前是悬浮窗场景
            if ("window" == newBotDisplayType) {
                // Must follow `setCurrentPageType` above, since `initWindowState` reads
                // `currentPageType!!`.
                initWindowState()
            }
            bottomBarView?.rpcType = rpcType
            bottomBarView?.setContentData(this.mContainer, voiceResult, showUnfocus)
            bottomBarView?.startRequest(param!!)
            val view = mView
            if (view != null && bottomSheet != null) {
                // The content is always one screen tall; the half-expanded ratio only decides how
                // much of it shows.
                bottomSheet.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight()))
            }
            //传入半展开高度比例
            if (bottomSheet != null) {
                // Deferred until after layout so the behavior can resolve the ratio, peek and
                // state against the sheet's measured parent.
                bottomSheet.post {
                    behavior?.halfExpandedRatio = offsetRatio.toFloat()
                    if (currentPageType == "window") {
                        // `defaultHeight` comes from the companion, starting at 0 until
                        // `updatePeekHeight` stores a value.
                        behavior?.peekHeight = defaultHeight
                        // Slides the card up from 300dp below over 200ms, then collapses it so it
                        // rests at the peek height.
                        val animator = ObjectAnimator.ofFloat(bottomSheet, "translationY", DisplayUtil.dipToPixel(300f).toFloat(), 0f)
                        animator?.setDuration(200)
                        animator?.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                            }
                        })
                        animator?.start()
                    } else {
                        behavior?.peekHeight = 0
                        // Chat 场景默认展开到面版
                        if ("2" == initShowState) {
                            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        } else {
                            behavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        }

                    }
                }
            }

            // 设置资源位
            SpmDataCenter.getInstance().addSpm("Page_AIYuanBao","a2639b.home/$newBotDisplayType.0.0","custom", "page")
            // Page-skip tracking is sent only when `pickFrom` is "self"; other values, including
            // the empty default, skip it.
            if (pickFrom == "self") {
                DataTrack.getInstance().pageSkip(this)
            }
        }
    }


    // 初始化悬浮窗状态
    private fun initWindowState() {
        if ("v1" == rpcType) this.windowLRPadding = 0
        val radius = DisplayUtil.dipToPixel(24f).toFloat()
        coordinator?.setRadius(0f, 0f, radius, radius)
        coordinatorRoot?.setPadding(windowLRPadding, 0, windowLRPadding, windowBottomPadding)
        windowMaskView = findViewById<View>(R.id.window_mask) as TUrlImageView
        windowMaskView?.setImageUrl("https://img.example/window_mask.webp")
        // The bar starts hidden and transparent; `windowAnimation` reveals it as the card is
        // dragged up.
        bottomBarView?.alpha = 0f
        bottomBarView?.setVisibility(View.GONE)
        addAnimationListener(windowAnimation!!)
        // Must run after `currentPageType` has been assigned, or the `!!` throws.
        bottomBarView?.botDisplayType = currentPageType!!
    }


    /**
     * Converts a height in 375-wide design units to pixels by screen width, using integer
     * division. For example, width 1080 and height 100 give 288px; under "v1", 124 units give
     * 357px.
     */
    fun updatePeekHeight(newHeight: Int) {
        // 获取当前设备的屏幕宽度（像素）
        val screenWidth = DisplayUtil.getScreenWidth()
        var adjustedHeight = newHeight
        if ("v1" == rpcType) adjustedHeight += 24//rpc v1 版本的 window 场景增加24设计稿尺寸

        val peekHeightPx = screenWidth * adjustedHeight / 375
        if (currentPageType == "window") {
            // 根据需求判断是否更新peek高度
            if (behavior == null || peekHeightPx != behavior?.getPeekHeight()) {
                behavior?.peekHeight = peekHeightPx
                defaultHeight = peekHeightPx
            }
        }
    }

    /**
     * Suppresses the exit transition, matching the no-animation enter transition set in
     * `onCreate`.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
    }

    /**
     * "close" and "input" both dismiss the voice overlays; "speech" additionally sends non-empty
     * recognized text at once and locks the bottom bar while it is sent.
     */
    override fun onAIResult(type: String?, callBackText: String?) {
        if (type == "close") {
            // 点击屏幕消失 底部展示
            bottomBarView?.setTipsViewVisible()
            setShadowView()
        } else if (type == "input") {
            // 点击输入
            setShadowView()
            bottomBarView?.setEditInputFocus()
        } else if (type == "speech") {
            // 点击语音获取完成结果
            showUnfocus?.visibility = View.GONE
            if (!TextUtils.isEmpty(callBackText)) {
                bottomBarView?.setFrmIsUnClick(true) // speech转文字后马上会发送
                bottomBarView?.sendTextMessage(callBackText, "speech", "")
            } else {
                bottomBarView?.setFrmIsUnClick(false)
            }
            bottomBarView?.setTipsViewVisible()
            voiceResult?.visibility = View.GONE
            showUnfocus?.visibility = View.GONE
            bottomBarView?.setVoiceViewShow(false)
        }
    }

    /**
     * Hides the voice result and mask and unlocks the bottom bar, returning input to its normal
     * state.
     */
    private fun setShadowView() {
        voiceResult?.visibility = View.GONE
        showUnfocus?.visibility = View.GONE
        bottomBarView?.setFrmIsUnClick(false)
        bottomBarView?.setVoiceViewShow(false)
    }

    fun getBehavior() : BottomSheetBehavior<FrameLayout>? {
        return behavior
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        // Pauses the container and hides the soft keyboard whenever the page leaves the
        // foreground.
        mContainer?.onPause()
        isResumed = false
        hideKeyboard()
    }

    fun isYuanBaoResumed(): Boolean {
        return isResumed
    }

    fun getCurrentPageType() : String? {
        return currentPageType
    }

    /**
     * Releases speech resources, the keyboard listener and the container, then resets the global
     * show guard and the DX engine.
     */
    override fun onDestroy() {
        super.onDestroy()
        voiceResult?.releaseSpeechInfo(true)
        KeyboardUtils.unregisterKeyboardHeightListener(this)
        mContainer?.onDestroy()
        GlobalAIManager.preventRepeatShow()
        DXEngineManager.reset();
    }

    /**
     * True locks the bottom bar and marks the voice view as busy while a streamed reply is in
     * progress; false releases both.
     */
    fun updateBottomStatus(streamRequest: Boolean) {
        bottomBarView?.setFrmIsUnClick(streamRequest)
        voiceResult?.setStreamRequestStatus(streamRequest)
    }

    fun hideKeyboard() {
        bottomBarView?.hideKeyboard(this)
    }

    /**
     * Reuses the existing `Param`, updating only bot code and URL, and clears any streaming lock
     * before requesting again; it requires `initData` to have created `param`.
     */
    fun changeBot(botInstanceCode: String, url: String) {
        param?.botInstanceCode = botInstanceCode
        param?.url = url
        updateBottomStatus(false)
        bottomBarView?.startRequest(param!!)
        mContainer?.changeBot()
    }

    /**
     * 获取首次进入query文字
     */
    fun getEntranceQuery(): String? {
        // Consumed once: the first call returns the decoded query and clears it, and later calls
        // return null.
        val entraceQeurystr:String? = entranceQuery
        entranceQuery = null
        return entraceQeurystr
    }

    /**
     * 判断是否首次进入query
     */
    fun hasEntranceQuery():Boolean {
        // Rereads the raw URL, so this stays true after `getEntranceQuery` has consumed the value.
        return !TextUtils.isEmpty(Uri.parse(mUrlFromIntent).getQueryParameter("query"))
    }

    // 暴露通用方法
    fun fireEvent(event: Event, data: JSONObject?) {
        mContainer?.fireEvent(event, data)
    }

    fun responderInput(selectJson: JSONObject?, chatData: DXChatData?, contentOffsetX:Int?) {
        bottomBarView?.responderInputV2(selectJson, chatData, contentOffsetX)
    }

    fun hideBottomTool() {
        bottomBarView?.setDxViewsInOrder(true)
    }

    private fun loadLayoutProtocol() {
        val eleParam : HashMap<String, String> = HashMap();
        eleParam["sceneName"] = sceneName
        System.currentTimeMillis()
        // Null results are dropped; others are posted through `Handler_` so that the container and
        // the bottom bar both receive the same result on that handler.
        DataRepository.loadPage(eleParam, object : NetDataListener {
            override fun onDataArrive(data : NetResult?) {
                data?.let {
                    Handler_.getInstance().post(Runnable {
                        // back 到主页面了
                        mContainer?.onLayoutProtocolArrive(data)
                        bottomBarView?.onLayoutProtocolArrive(data)
                    })
                }
            }
            override fun onProgress(desc: String?, size: Int, total: Int) {}
        })
    }

    companion object {
        /**
         * Lives in the companion, so the last peek height is shared by every instance within the
         * process and carries over between launches.
         */
        var defaultHeight = 0
        val sceneName = "pegasus_3365338"
    }

}
