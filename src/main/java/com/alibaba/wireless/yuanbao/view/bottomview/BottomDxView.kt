/*
 * BottomDxView shows the chat page's bottom area as three DinamicX cards (instructions, input tags
 * and tool box), each in its own FrameLayout slot from an inflated layout. The host first passes
 * in the container and bottom bar, and the page protocol later arrives through
 * onLoadProtocolArrive. Each card's DXRootView is built once, on the first call that finds its
 * slot empty, from a component looked up by name in that protocol. Every render builds a
 * ChatItemContext from mContainer cast to ChatContainer. A red tips popup sits above the
 * instruction slot, closes on tap or after lastingTime seconds, and re-renders the instruction
 * card when it closes.
 */
package com.alibaba.wireless.yuanbao.view.bottomview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.yuanbao.container.ChatContainer
import com.alibaba.wireless.yuanbao.container.IContainer
import com.alibaba.wireless.yuanbao.core.ChatItemContext
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.manager.DXEngineManager
import com.alibaba.wireless.yuanbao.repository.PageProtocol
import com.alibaba.wireless.yuanbao.repository.PageProtocolResponse
import com.alibaba.wireless.yuanbao.view.YuanBaoBottomBarViewV2
import com.alibaba.wireless.yuanbao.view.YuanbaoChatTitleView
import com.taobao.android.dinamicx.DXRenderOptions
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.widget.utils.DXScreenTool

import java.lang.ref.WeakReference

class BottomDxView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private val TAG = "YuanBaoBottomBarViewV2"
    private var bottomDxAreaRootView: FrameLayout? = null//底部区域根布局
    private var bottomBarViewV2: YuanBaoBottomBarViewV2? = null
    private var pageProtocol: PageProtocol? = null
    private var mContainer: IContainer? = null
    /**
     * Data for the instruction card; addInstructDxView does nothing while it is null, and
     * reloadLiableDxView clears its nested red flag in place.
     */
    var bottomComponentData: JSONObject? = null
    var bottomToolComponentData: JSONObject? = null //底部工具按钮交互
    private var showTipsStr: String? = null
    /**
     * Each showTipsRedPop call overwrites this, so chatToWindowTipPop replays a tip with the
     * duration of the last request.
     */
    var lastingTime: Int = 5 //弹窗持续时间，默认5秒
    /**
     * A null value counts as not showing; only closeTipsPopup sets it back to false, and only when
     * the popup is actually showing.
     */
    private var showTipsPopupWindow: Boolean? = null //是否正在显示提示弹窗
    private var popupWindow: PopupWindow? = null

    private var mView: View? = null
    private var frameInstructArea: FrameLayout? = null //全局指令的区域 对应的是 指令输入卡片
    private var frameDepthLabelArea: FrameLayout? = null //标签区域 对应的是 输入深挖卡片
    private var frameBoxArea: FrameLayout? = null //工具按钮箱区域 对应的是 工具箱输入卡片

    private var dxInstructionView: DXRootView? = null
    private var dxDepthView: DXRootView? = null
    private var dxBoxView: DXRootView? = null

    private fun initBottomDxView() {
        mView =
            LayoutInflater.from(context).inflate(R.layout.activity_bottom_dx_view_v2, this, true)
        // These non-null casts require the layout to contain all four ids as FrameLayouts; a
        // missing id makes construction throw.
        bottomDxAreaRootView = findViewById<View>(R.id.fra_bottom_area_root) as FrameLayout
        frameInstructArea = findViewById<View>(R.id.frame_instruct_area) as FrameLayout
        frameDepthLabelArea = findViewById<View>(R.id.frame_depth_area) as FrameLayout
        frameBoxArea = findViewById<View>(R.id.frame_box_area) as FrameLayout
    }

    /**
     * Kept below the property declarations because initializers run in order; placed above them,
     * the null initializers would wipe the views found here.
     */
    init {
        initBottomDxView()
    }

    //注入container的接口
    fun setInputTopViewParams(iContainer: IContainer?, bottomBarViewV2: YuanBaoBottomBarViewV2?) {
        mContainer = iContainer
        this.bottomBarViewV2 = bottomBarViewV2
    }

    /**
     * Any result that is not a successful PageProtocolResponse is ignored, which leaves
     * pageProtocol unchanged and adds no card.
     */
    fun onLoadProtocolArrive(result: NetResult) {
        if (result.isApiSuccess && result.data is PageProtocolResponse) {
            val response: PageProtocolResponse = result.data as PageProtocolResponse
            pageProtocol = response.data
            addInstructDxView()
        }
    }

    /**
     * The aiBotNoticeVo object is changed inside bottomComponentData itself, so every later render
     * also sees red as false; the flag is only written when the key already exists.
     */
    private fun reloadLiableDxView() {
        bottomComponentData?.let {
            val aiBotNoticeVo = it["aiBotNoticeVo"]
            if (aiBotNoticeVo is JSONObject && aiBotNoticeVo.containsKey("red")) {
                aiBotNoticeVo["red"] = false
            }
            renderLiableDXView(JSONObject(it))
        }
    }

    /**
     * Both the data and the protocol must be present; the empty-slot check makes this a one-time
     * creation, and later refreshes of this card go through reloadLiableDxView.
     */
    fun addInstructDxView() {
        bottomComponentData ?: return
        pageProtocol ?: return
        frameInstructArea?.let {
            if (it.childCount == 0) {
                val component = pageProtocol?.getComponentByOriginName("instructionListCard")
                dxInstructionView = DXEngineManager.createDXView(context, component)
                // If no template item is found, the view is never added, so the slot stays empty
                // and the next call tries again.
                dxInstructionView?.dxTemplateItem ?: return
                frameInstructArea?.addView(dxInstructionView)
                renderLiableDXView(bottomComponentData)
            }
        }
    }

    /**
     * The cast throws if mContainer is null or not a ChatContainer, so setInputTopViewParams must
     * run before any render; each render also creates a new YuanbaoChatTitleView that is held only
     * weakly.
     */
    private fun renderLiableDXView(dxData: JSONObject?) {
        val dxChatData = DXChatData()
        dxChatData.data = dxData
        val renderOptions = DXRenderOptions.Builder()
            .withWidthSpec(DXScreenTool.getDefaultWidthSpec())
            .withHeightSpec(DXScreenTool.getDefaultHeightSpec())
            .withUserContext(
                ChatItemContext(
                    WeakReference((mContainer as ChatContainer).chatListRender),
                    dxChatData,
                    WeakReference(YuanbaoChatTitleView(context, null)),
                    WeakReference(this)
                )
            )
            .build()
        DXEngineManager.getDXEngine().renderTemplate(
            context,
            dxInstructionView,
            dxInstructionView?.dxTemplateItem,
            dxChatData.data,
            0,
            renderOptions
        )
    }

    fun addDepthBottomDX(dxData: JSONObject?) {
        // Without an inputTags array, for example an empty object, no tag card is created.
        if (dxData?.getJSONArray("inputTags") == null) return
        pageProtocol ?: return
        frameDepthLabelArea?.let {
            if (it.childCount == 0) {
                val component = pageProtocol?.getComponentByOriginName("inputTagListCard")
                dxDepthView = DXEngineManager.createDXView(context, component)
                dxDepthView?.dxTemplateItem ?: return
                frameDepthLabelArea?.addView(dxDepthView)
                renderDepthDXView(dxData)
            }
        }
    }

    /**
     * Public, so callers can re-render the tag card with new data once addDepthBottomDX has
     * created dxDepthView; it has the same ChatContainer precondition as the other renders.
     */
    fun renderDepthDXView(dxData: JSONObject?) {
        val dxChatData = DXChatData()
        dxChatData.data = dxData
        val renderOptions = DXRenderOptions.Builder()
            .withWidthSpec(DXScreenTool.getDefaultWidthSpec())
            .withHeightSpec(DXScreenTool.getDefaultHeightSpec())
            .withUserContext(
                ChatItemContext(
                    WeakReference((mContainer as ChatContainer).chatListRender),
                    dxChatData,
                    WeakReference(YuanbaoChatTitleView(context, null)),
                    WeakReference(this)
                )
            )
            .build()
        DXEngineManager.getDXEngine().renderTemplate(
            context,
            dxDepthView,
            dxDepthView?.dxTemplateItem,
            dxChatData.data,
            0,
            renderOptions
        )
    }


    /**
     * Passes showLiableTips as true, so a tip that was held back on the window page is shown now.
     */
    fun chatToWindowTipPop() {
        showTipsRedPop(showTipsStr, lastingTime, true)
    }

    //红色气泡提示, tipsInfo-提示文案，lastTime-显示时长（秒），showLiableTips-在小部件页是否显示
    fun showTipsRedPop(tipsInfo: String?, lastTime: Int, showLiableTips: Boolean) {
        // Stored before the checks, so a tip suppressed below is still kept for
        // chatToWindowTipPop.
        showTipsStr = tipsInfo
        lastingTime = lastTime
        if (TextUtils.isEmpty(showTipsStr) || showTipsPopupWindow == true) return
        // On the window page a tip waits for chatToWindowTipPop, unless the caller asked for it to
        // show now.
        if (mContainer != null && (mContainer as ChatContainer).currentPageType == "window" && !showLiableTips) { //小部件页，有指定入口告知后显示
            return
        }
        showTipsPopupWindow = true
        popupWindow = PopupWindow(this)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_tips_header_pop, null)
        popupWindow?.contentView = contentView
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        //获取弹窗的容器
        val contentTipsPopBar = popupWindow?.contentView?.findViewById<View>(R.id.pop_tips)
        val tipsBottomContainer = contentTipsPopBar as LinearLayout
        val tipsHeaderTvV2 =
            popupWindow?.contentView?.findViewById<View>(R.id.tv_header_pop_tips) as TextView
        // showAsDropDown places the popup below the anchor; a y offset of minus 83dp lifts it
        // above the instruction slot, and 6dp moves it right.
        val xPX = DisplayUtil.dipToPixel(6f)
        val yPX = DisplayUtil.dipToPixel(83f)
        tipsHeaderTvV2.text = tipsInfo
        frameInstructArea?.let {
            popupWindow?.showAsDropDown(it, xPX, -yPX)
        }
        tipsBottomContainer.setOnClickListener {
            closeTipsPopup()
        }
        // The timer keeps the popup it was set for, so after a manual close and a new tip, the
        // older timer cannot close the newer popup.
        val shownPopup = popupWindow
        Handler_.getInstance().postDelayed({
            if (popupWindow === shownPopup) closeTipsPopup()
        }, (lastingTime * 1000).toLong())
    }

    /**
     * Does nothing unless a popup is on screen; a real close also re-renders the instruction card
     * with its red flag cleared.
     */
    fun closeTipsPopup() {
        if (popupWindow?.isShowing == true) {
            showTipsPopupWindow = false
            popupWindow?.dismiss()
            reloadLiableDxView() //关闭后刷新一次
        }
    }

    /**
     * Created on demand from openToolBox, with the same one-time empty-slot and protocol rules as
     * the instruction card.
     */
    private fun addBoxBottomDX() {
        bottomToolComponentData ?: return
        pageProtocol ?: return
        frameBoxArea?.let {
            if (it.childCount == 0) {
                val component = pageProtocol?.getComponentByOriginName("bottomToolCard")
                dxBoxView = DXEngineManager.createDXView(context, component)
                dxBoxView?.dxTemplateItem ?: return
                frameBoxArea?.addView(dxBoxView)
                renderBoxDXView(bottomToolComponentData)
            }
        }
    }

    private fun renderBoxDXView(dxData: JSONObject?) {
        val dxChatData = DXChatData()
        dxChatData.data = dxData
        val renderOptions = DXRenderOptions.Builder()
            .withWidthSpec(DXScreenTool.getDefaultWidthSpec())
            .withHeightSpec(DXScreenTool.getDefaultHeightSpec())
            .withUserContext(
                ChatItemContext(
                    WeakReference((mContainer as ChatContainer).chatListRender),
                    dxChatData,
                    WeakReference(YuanbaoChatTitleView(context, null)),
                    WeakReference(this)
                )
            )
            .build()
        DXEngineManager.getDXEngine().renderTemplate(
            context,
            dxBoxView,
            dxBoxView?.dxTemplateItem,
            dxChatData.data,
            0,
            renderOptions
        )
    }


    /**
     * The tag area is always hidden; true shows the instruction card, false shows the tool box and
     * creates it on first use.
     */
    fun openToolBox(isDxViewOnTop: Boolean) { //切换显示的区域
        setDepthViewVisible(false)
        if (isDxViewOnTop) {
            setInstructViewVisible(true)
            setToolBoxViewVisible(false)
        } else {
            setInstructViewVisible(false)
            setToolBoxViewVisible(true)
            addBoxBottomDX()
        }
    }

    /**
     * Defaults to false, so a call with no argument hides the whole bottom area.
     */
    fun setBottomVisibleStatus(showView: Boolean = false) {
        bottomDxAreaRootView?.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun setInstructViewVisible(showView: Boolean = true) {
        frameInstructArea?.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun setDepthViewVisible(showView: Boolean = true) {
        frameDepthLabelArea?.visibility = if (showView) View.VISIBLE else View.GONE
    }

    private fun setToolBoxViewVisible(showView: Boolean = true) {
        frameBoxArea?.visibility = if (showView) View.VISIBLE else View.GONE
    }


}
