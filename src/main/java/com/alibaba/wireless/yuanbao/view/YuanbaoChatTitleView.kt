/*
 * Shows the chat page's title as a DX template and keeps one JSONObject, titleCardData, as the
 * state it renders from. Mode switches, the expand flag, welcome data and the title request's
 * reply are written into it, and the template is re-rendered each time. initData must come before
 * onLayoutProtocolArrive, since protocols come from the stored ChatListRender and the requests
 * need its Param. The bot panel is a PopupWindow built lazily below the title from a second
 * template and the bot card reply. Mode switches may overlay a fading snapshot of the old title,
 * and dispatchDraw clips corners outside full mode.
 */
package com.alibaba.wireless.yuanbao.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.roc.debug.DinamicSettings
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.yuanbao.container.ChatContainer
import com.alibaba.wireless.yuanbao.core.ChatItemContext
import com.alibaba.wireless.yuanbao.core.ChatListRender
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.data.Param
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity
import com.alibaba.wireless.yuanbao.manager.DXEngineManager
import com.alibaba.wireless.yuanbao.util.AIBussiness
import com.taobao.android.dinamicx.DXRenderOptions
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.notification.DXNotificationResult
import com.taobao.android.dinamicx.view.CLipRadiusHandler
import com.taobao.android.dinamicx.widget.utils.DXScreenTool
import java.lang.ref.WeakReference

/**
 * 聊天页面主 Title
 */
class YuanbaoChatTitleView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Mode strings written under the "mode" key of titleCardData for the title template to read;
     * mode is only ever assigned one of these four values.
     */
    companion object {
        val TYPE_INIT = "init"

        val TYPE_HALF = "half"

        val TYPE_FULL = "full"

        val TYPE_WINDOW = "window"
    }

    private var chatContainer: ChatContainer? = null
    private var chatListRender: ChatListRender? = null

    /**
     * Set by refresh so the next openBotPanel builds a new popup with the newly requested bot card
     * data instead of reusing the old one.
     */
    private var rebuildPopup = false
    private var mode = TYPE_INIT
    private var titleDXRootView: DXRootView? = null
    private var botCardPopupWindow: PopupWindow? = null

    /**
     * Data for the bot panel template; replaced with an empty object on each bot card request and
     * filled with the reply's "model" entry once that request succeeds.
     */
    private var botCardDXJSONObject: JSONObject? = null
    private val cLipRadiusHandler = CLipRadiusHandler()

    /**
     * Single state map behind every title render; keys written include mode, expand,
     * triggerLottie, welcomeData and whatever the title request returns, and later writes
     * overwrite earlier ones.
     */
    private val titleCardData = JSONObject().apply {
        put("mode", mode)
    }

    private var param: Param? = null

    /**
     * Must run before onLayoutProtocolArrive or refresh: requestTitleData asserts param is
     * non-null, and template protocols are looked up through the stored chatListRender.
     */
    fun initData(chatContainer: ChatContainer?, param: Param) {
        this.chatContainer = chatContainer
        this.param = param
        this.chatListRender = chatContainer?.chatListRender

        // 24dp in pixels is passed for two of the four corner radii and zero for the other two;
        // dispatchDraw applies this clip only outside full mode.
        val radius = DisplayUtil.dipToPixel(24f).toFloat()
        cLipRadiusHandler.setRadius(this, radius, radius, 0F, 0F)
        this.setBackgroundColor(Color.WHITE)
    }

    fun onLayoutProtocolArrive() {
        initTitleView()
    }

    private fun initTitleView() {

        // An initShowState of "2" on the host activity starts the title in full mode, so the very
        // first render already carries that mode.
        if (context is AIYuanBaoActivity) {
            if ((context as AIYuanBaoActivity).initShowState == "2") {
                mode = TYPE_FULL
                titleCardData["mode"] = mode
            }
        }

        val titleProtocol =
            chatListRender?.getProtocolByOriginName("titleCard")
        // The view is created and added only once; later calls, such as from onDXTemplateChange,
        // reuse it and only re-render and re-request data.
        if (titleDXRootView == null) {
            titleDXRootView = DXEngineManager.createDXView(context, titleProtocol)
            addView(titleDXRootView)
            showDebug()
        }
        renderDXView(titleDXRootView, titleCardData)
        requestTitleData()
        getBotCardByMtop()
        return
    }

    /**
     * Re-fetches both data sets; the popup itself is rebuilt on the next openBotPanel rather than
     * here.
     */
    fun refresh() {
        requestTitleData()
        getBotCardByMtop()
        rebuildPopup = true
    }

    private fun initBotPopWindow() {
        val botPanelProtocol =
            chatListRender?.getProtocolByOriginName("botPanel")
        val rootView = DXEngineManager.createDXView(context, botPanelProtocol)
        // Without a template item nothing is built, so botCardPopupWindow keeps its previous
        // value, null or an older popup.
        if (rootView.dxTemplateItem == null) {
            return
        }
        val container = FrameLayout(context)
        container.addView(rootView)
        // For example, a 2400px screen, a 180px title and a 90px status bar give a popup height of
        // 2400 - 180 + 90 = 2310px.
        val mTitleHeight = titleDXRootView?.height!!;
        // The panel fills the screen below the title
        val popHeight =
            DisplayUtil.getScreenHeight() - mTitleHeight + DisplayUtil.getStatusBarHeight()

        botCardPopupWindow = PopupWindow(context)
        botCardPopupWindow?.let { popupWindow ->
            popupWindow.width = DisplayUtil.getScreenWidth()
            popupWindow.height = popHeight
            popupWindow.isTouchable = true
            // Focusable with a background drawable and outside touches enabled lets outside taps
            // or back dismiss the popup, which runs the listener below.
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true

            popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1A000000")))
            popupWindow.contentView = container
            // Every dismissal path resets expand and re-renders, keeping the title's expanded
            // state in step with the popup.
            popupWindow.setOnDismissListener {
                titleCardData["expand"] = false
                renderDXView(titleDXRootView, JSONObject(titleCardData))
            }
        }

        // Giving the template root its own click listener consumes taps on the panel content, so
        // only taps on the surrounding container reach the dismiss handler below.
        rootView.setOnClickListener {
            Log.d("aibussiness", "bot card...");
        }
        container.setOnClickListener {
            botCardPopupWindow?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }

        // Renders whatever bot card data has arrived by the time the popup is built; the request
        // in getBotCardByMtop is asynchronous.
        botCardDXJSONObject?.let {
            renderDXView(rootView, it)
        }
    }

    /**
     * Wraps data in a DXChatData for the user context and renders it into rootView's own template
     * with the default screen width and height specs; does nothing when rootView is null. The
     * ChatItemContext holds the render and this view only through weak references.
     */
    private fun renderDXView(rootView: DXRootView?, data: JSONObject) {
        rootView?.let {
            val chatData = DXChatData().apply {
                setData(data)
            }

            DXEngineManager.getDXEngine().renderTemplate(
                context,
                it,
                rootView.dxTemplateItem,
                data,
                0,
                DXRenderOptions.Builder()
                    .withWidthSpec(DXScreenTool.getDefaultWidthSpec())
                    .withHeightSpec(DXScreenTool.getDefaultHeightSpec())
                    .withUserContext(
                        ChatItemContext(
                            WeakReference(chatListRender),
                            chatData,
                            WeakReference(this)
                        )
                    )
                    .build()
            )
        }
    }

    /**
     * Sets triggerLottie to the string "true"; nothing here clears the key, so it stays in
     * titleCardData for later renders.
     */
    fun startHeadAnimation() {
        titleCardData["triggerLottie"] = "true"
        renderDXView(titleDXRootView, JSONObject(titleCardData))
    }

    fun toFullScreenMode() {
        // fadeInEffect runs before mode changes so the snapshot captures the title as it looked in
        // the old mode.
        fadeInEffect()
        mode = TYPE_FULL
        titleCardData["mode"] = mode
        renderDXView(titleDXRootView, JSONObject(titleCardData))
    }

    /**
     * Switches to window mode without the fade; toHalfNarrowMode can move on from this mode.
     */
    fun toWindowScreenModel() {
        mode = TYPE_WINDOW
        titleCardData["mode"] = mode
        renderDXView(titleDXRootView, JSONObject(titleCardData))
    }

    fun toHalfNarrowMode(withAnim: Boolean = true) {
        // Only moves from init or window mode; from half or full mode the call does nothing.
        // Passing withAnim as false skips the snapshot fade.
        if (mode == TYPE_INIT || mode == TYPE_WINDOW) {
            if (withAnim) {
                fadeInEffect()
            }
            mode = TYPE_HALF
            titleCardData["mode"] = mode
            renderDXView(titleDXRootView, JSONObject(titleCardData))
        }
    }

    fun openBotPanel() {
        // Builds only when no popup exists or refresh asked for one, and never while the current
        // one is showing; e.g. after refresh with the panel open, this call just dismisses it and
        // the rebuild happens on the next open.
        if ((botCardPopupWindow == null || rebuildPopup) && botCardPopupWindow?.isShowing != true) {
            initBotPopWindow()
            rebuildPopup = false
        }
        // Returns when building produced nothing; otherwise toggles, dismissing a showing panel or
        // showing it anchored below this view and marking the title expanded.
        val popupWindow = botCardPopupWindow ?: return
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {
            popupWindow.showAsDropDown(this@YuanbaoChatTitleView)
            titleCardData["expand"] = true
            renderDXView(titleDXRootView, JSONObject(titleCardData))
        }
    }

    /**
     * Dismissal runs the popup's dismiss listener, which clears expand and re-renders the title.
     */
    fun closeBotPanel() {
        botCardPopupWindow?.dismiss()
    }

    fun updateWelcomeData(welcomeData: JSONObject) {
        // Stored under welcomeData, so later renders keep showing it until it is replaced.
        titleCardData["welcomeData"] = welcomeData
        renderDXView(titleDXRootView, JSONObject(titleCardData))
    }

    fun onDXTemplateChange(result: DXNotificationResult) {
        // Any requested or finished template update re-runs the whole title setup, including both
        // data requests.
        if (result.templateUpdateRequestList.size > 0 || result.finishedTemplateItems.size > 0) {
            initTitleView()
        }
    }

    private fun requestTitleData() {
        // The reply is merged through Handler_ rather than inside the callback itself; putAll
        // overwrites any same-named keys already in titleCardData before the render.
        AIBussiness.getTitleRequest(param!!, object : AIBussiness.DataListener {
            override fun onDataArrive(data: JSONObject) {
                Handler_.getInstance().post {
                    data?.let {
                        titleCardData.putAll(data)
                    }
                    val tmp = JSONObject(titleCardData)
                    renderDXView(titleDXRootView, tmp)
                }
            }
        })
    }

    private fun getBotCardByMtop() {
        // Skipped entirely when param is null. Only a successful reply that contains "model" fills
        // the object; otherwise it stays empty.
        param?.let {
            botCardDXJSONObject = JSONObject()
            AIBussiness.getBotCardRequest(it, object : NetDataListener {
                override fun onDataArrive(result: NetResult) {
                    if (result.isSuccess && result.isApiSuccess) {
                        val data = result.data as MtopResponseData
                        if (data.data.containsKey("model")) {
                            val modelData = data.data["model"] as JSONObject?
                            botCardDXJSONObject?.put("model", modelData)
                        }
                    }
                    return
                }

                override fun onProgress(desc: String, progress: Int, total: Int) {
                }
            })
        }
    }

    private fun fadeInEffect() {
        // Only runs when the title already has a size, since the snapshot bitmap needs non-zero
        // width and height.
        titleDXRootView?.let { titleDXRootView ->
            if (titleDXRootView.width > 0 && titleDXRootView.height > 0) {
                // Snapshot of the current title, faded out over the re-rendered one
                val bitmap = Bitmap.createBitmap(
                    titleDXRootView.width,
                    titleDXRootView.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // The background is drawn onto the canvas before the view itself.
                titleDXRootView.background?.draw(canvas)
                titleDXRootView.draw(canvas)
                val img = ImageView(context)
                img.scaleType = ImageView.ScaleType.MATRIX
                img.setImageBitmap(bitmap)
                // Added last, the snapshot sits above the title view and covers it until removed.
                addView(img, bitmap.width, bitmap.height)
                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        Log.d(
                            "AITitle",
                            "width ${titleDXRootView.width} height ${titleDXRootView.height}"
                        )
                        // Waits for the next layout pass so targetHeight is the title's height
                        // after the new mode's render; the listener removes itself so it fires
                        // only once.
                        val targetHeight = titleDXRootView.height
                        viewTreeObserver.removeOnGlobalLayoutListener(this)

                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.duration = 300L
                        // Over 300ms the snapshot fades from opaque to clear while its height
                        // moves toward the new title height; e.g. from 200px to 120px, halfway
                        // gives alpha 0.5 and height 200 + (120 - 200) * 0.5 = 160px.
                        animator.addUpdateListener {
                            val animatedValue = it.animatedValue as Float
                            img.alpha = 1 - animatedValue
                            val layoutParams = img.layoutParams
                            layoutParams.height =
                                (bitmap.height + (targetHeight - bitmap.height) * animatedValue).toInt()
                            img.layoutParams = layoutParams
                        }
                        // The end listener removes the snapshot whether the animation finishes or
                        // is canceled.
                        animator.addListener(FadeInEndListener(this@YuanbaoChatTitleView, img))
                        animator.start()

                    }
                }
                viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        try {
            // Outside full mode the children are drawn between the clip handler's before and after
            // calls, so the radii set in initData apply; full mode draws unclipped. Any throwable
            // while drawing is caught and printed rather than propagated.
            if (mode != TYPE_FULL) {
                cLipRadiusHandler.beforeDispatchDraw(this, canvas)
                super.dispatchDraw(canvas)
                cLipRadiusHandler.afterDispatchDraw(this, canvas);
            } else {
                super.dispatchDraw(canvas)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun showDebug() {
        // Only when the tool setting is on, adds a bottom-right label whose click opens a tracing
        // page for the current chatSessionId.
        if (DinamicSettings.isDinamicToolOpen) {
            val debugTV = TextView(context)
            debugTV.text = "页面日志"
            debugTV.textSize = 13f
            val shape = GradientDrawable()
            shape.setColor(Color.parseColor("#A0ff5900"))
            debugTV.background = shape
            debugTV.setPadding(4, 4, 4, 4)
            debugTV.setTextColor(Color.WHITE)
            debugTV.setOnClickListener {
                Navn.from().to(Uri.parse("https://debug-console.example/ai-assistant/tracing?id=${param?.chatSessionId}"))
            }
            val param =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    this.gravity = Gravity.BOTTOM or Gravity.RIGHT
                }
            debugTV.layoutParams = param
            addView(debugTV)
        }
    }
}
