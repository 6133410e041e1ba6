/*
 * Shows a drag-to-close target while the AI entry float view is being dragged. At construction the
 * layout is inflated into this view, and references to the close area and its hint text are kept.
 * The caller passes the finger's Y and an event type on each move. The area is shown, the lower
 * reach of the float view is compared with the area's top edge, and the background and hint text
 * are updated. On "moveUp" the area is hidden, and then either the entry is removed and
 * EntryManager.AI_CLOSE_CONFIG is set, or the float view's screen Y is saved to
 * EntryManager.ORDER_LIST_AI_MOVED_POSITION_Y.
 */
package com.alibaba.wireless.yuanbao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.yuanbao.entry.EntryFloatView
import com.alibaba.wireless.yuanbao.entry.EntryManager
import com.alibaba.wireless.yuanbao.entry.OrderListEntry

/**
 * Description: 观合关闭区域
 */
class OrderCloseAreaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mRootView: View? = null         //根布局
    private var relAiCloseArea: RelativeLayout? = null
    private var tvAiCloseHintInfo: TextView? = null
    init {
        initOrderListCloseAiView()
    }

    /**
     * 初始化观合 关闭AI 区附近view
     */
    private fun initOrderListCloseAiView() {
        // With attachToRoot set to true, the inflated views become children of this FrameLayout,
        // and the returned root is this view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_orderlist_close_area, this, true)
        relAiCloseArea = mRootView?.findViewById<View>(R.id.rel_order_ai_close_area) as RelativeLayout
        tvAiCloseHintInfo = mRootView?.findViewById<View>(R.id.tv_order_close_ai_icon_info) as TextView
    }

    /**
     * 拖动的时候 关闭区域 逻辑处理
     */
    fun setOrderListAiMoveLocation(
        yCoordinate: Float,
        type: String?,
        entryView: EntryFloatView?,
        rootView: View?,
        aiEntry: OrderListEntry?,
    ) {  // yCoordinate 代表拖拽的时候 手指Y轴的位置
        try {
            // The area is made visible on every call, before the null check, so a null entryView
            // still leaves the area showing.
            relAiCloseArea?.visibility = VISIBLE
            if (entryView == null) {
                return
            }
            // This is half the float view's height plus 5dp; for example, a height of 120px and
            // 5dp equal to 15px at 3x density give 75px.
            val aiFloatHeight = entryView.height / 2 + DisplayUtil.dipToPixel(5f)
            // For example, a finger at 1800 plus a reach of 75 gives 1875, which is greater than
            // an area top of 1850, so the float counts as over the close area.
            val  isOnAiClose:Boolean = yCoordinate + aiFloatHeight > relAiCloseArea?.y!!
            if (isOnAiClose) {
                // Only "moveUp" commits the close; any other type changes only the visuals.
                if ("moveUp" == type) {
                    relAiCloseArea?.visibility = GONE
                    if (rootView is RelativeLayout) {
                        // The view is removed only when rootView is a RelativeLayout; the flag and
                        // the toast still happen otherwise.
                        aiEntry?.removeFloatView(rootView)
                    }
                    EntryManager.AI_CLOSE_CONFIG = true//打上标签，已关闭
                    ToastUtil.showToast("AI服务已关闭，再次打开App将重新开启")
                }
                // The background and hint are updated even right after a release that has hidden
                // the area.
                relAiCloseArea?.setBackgroundResource(R.drawable.bg_order_close_ai_action_up)
                tvAiCloseHintInfo?.text = "松手后，当前页隐藏「AI帮你挑」功能"
            } else {
                if ("moveUp" == type) {
                    relAiCloseArea?.visibility = GONE
                    val location: IntArray = intArrayOf(-1,-1)
                    // getLocationOnScreen overwrites both entries, so the stored value is the
                    // float view's top edge in screen coordinates.
                    entryView.getLocationOnScreen(location)
                    val y = location[1]
                    EntryManager.ORDER_LIST_AI_MOVED_POSITION_Y = y
                }
                relAiCloseArea?.setBackgroundResource(R.drawable.bg_order_close_ai_action_move)
                tvAiCloseHintInfo?.text = "拖动到此隐藏，再开1688接着用"
            }
        } catch (e: Exception) {
            // Any exception from the steps above is printed and ignored, leaving whatever
            // visibility and text changes had already been applied.
            e.printStackTrace()
        }
    }
}
