/*
 * Shows a Kuikly page inside a bottom sheet that slides up over a dimmed mask and closes itself
 * when hidden. onCreate reads the page name, height ratio, corner radius and page data from the
 * intent. It builds the root, mask and sheet views, binds the Kuikly view and expands the sheet
 * after the first layout. Every close path (mask tap, back key, drag down, or a matching close
 * broadcast) sets the sheet to hidden. The state callback then detaches the Kuikly view and
 * finishes without a window transition. While the page is alive, lifecycle and activity results
 * are forwarded to the Kuikly view.
 */
package com.alibaba.kuikly.popup

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.taobao.windvane.util.DPUtil
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.alibaba.kuikly.KuiklyModuleViewHelper
import com.alibaba.kuikly.module.AlbumBridgeModule
import com.alibaba.lite.adapter.ReceiverAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.kuikly.core.render.android.expand.KuiklyBaseView
import com.tencent.kuikly.core.render.android.expand.module.getKuiklyEventName
import com.tencent.kuikly.core.render.android.expand.module.getKuiklyEventParams

/**
 * 通用底部 Sheet Popup Activity
 *
 * 三层遮罩结构：
 *   层1: CoordinatorLayout（透明根容器）
 *   层2: 半透明遮罩 View（点击关闭，手势拖拽时渐隐）
 *   层3: BottomSheet 容器（圆角 FrameLayout + KuiklyBaseView）
 */
class KuiklyPopupActivity : AppCompatActivity() {

    private var kuiklyView: KuiklyBaseView? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var maskView: View? = null
    private var isDismissing = false
    private var currentPageName: String? = null

    /**
     * Reacts only to the popup-close event whose pageName equals this activity's page, so a close
     * aimed at another popup is ignored.
     */
    private val popupCloseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (getKuiklyEventName(intent) != NOTIFY_EVENT_POPUP_CLOSE) return
            val pageName = getKuiklyEventParams(intent).optString("pageName")
            if (pageName == currentPageName) {
                dismissWithAnimation()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a page name the activity finishes before the receiver is registered, which
        // onDestroy relies on.
        val pageName = intent.getStringExtra(EXTRA_PAGE_NAME) ?: run {
            finish()
            return
        }
        currentPageName = pageName
        registerPopupCloseReceiver()
        // The sheet takes heightRatio of the screen's height; the height and corner radius are in dp.
        val popupHeight = intent.getFloatExtra(EXTRA_HEIGHT_RATIO, 0.56f) *
            resources.displayMetrics.heightPixels / resources.displayMetrics.density
        val cornerRadius = intent.getFloatExtra(EXTRA_CORNER_RADIUS, 24f)
        val pageDataBundle = intent.getBundleExtra(EXTRA_PAGE_DATA)

        // Bundle entries with null values are dropped, because the map holds only non-null values.
        val pageDataMap = mutableMapOf<String, Any>()
        pageDataBundle?.keySet()?.forEach { key ->
            pageDataBundle.get(key)?.let { pageDataMap[key] = it }
        }

        // 层1: 透明根容器 CoordinatorLayout
        val root = CoordinatorLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // 层2: 半透明遮罩，点击关闭
        maskView = View(this).apply {
            layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            setOnClickListener { dismissWithAnimation() }
        }
        root.addView(maskView)

        // 层3: BottomSheet 圆角容器
        val sheet = FrameLayout(this).apply {
            // The dp height goes back to pixels for the layout; for example, ratio 0.56 on a 2400
            // px screen at density 3 gives 448 dp, about 1344 px.
            val lp = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DPUtil.dip2px(popupHeight)
            )
            // Putting the behavior in the layout params is what lets
            // BottomSheetBehavior.from(sheet) find it later; without it, from throws.
            lp.behavior = BottomSheetBehavior<FrameLayout>()
            layoutParams = lp

            background = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)   // 容器透明，Kuikly 内容自身决定背景
                // Radii come in x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the top two are rounded.
                cornerRadii = floatArrayOf(
                    getDp(cornerRadius), getDp(cornerRadius),
                    getDp(cornerRadius), getDp(cornerRadius),
                    0f, 0f, 0f, 0f
                )
            }
        }
        root.addView(sheet)

        // KuiklyBaseView
        KuiklyModuleViewHelper.mkKuiklyView(this).also {
            it.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            kuiklyView = it
            sheet.addView(it)
        }

        setContentView(root)

        // 配置 BottomSheetBehavior
        behavior = BottomSheetBehavior.from(sheet).apply {
            // peekHeight equals the sheet's own height, so the collapsed state already shows the
            // whole sheet.
            peekHeight = DPUtil.dip2px(popupHeight)
            isHideable = true
            skipCollapsed = false
            state = BottomSheetBehavior.STATE_HIDDEN // 初始隐藏，布局完成后弹出
        }

        // 监听 BottomSheet 状态和滑动
        behavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // All close paths end here once the hide animation settles.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finishImmediately()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset range [-1, 1]; peek=0, expanded=1, hidden=-1
                // 0.7 遮罩只在弹出可见时渲染，向下拖隐藏时 offset→-1 自动淡出
                val alpha = ((slideOffset + 1f).coerceIn(0f, 1f) * 178).toInt()
                maskView?.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
            }
        })

        // 绑定 pageData 到 Kuikly 页面
        kuiklyView?.onAttach("", pageName, pageDataMap, null, null)

        // 布局完成后触发滑入动画
        root.post {
            // Posting waits for the first layout, so the sheet animates from hidden to expanded
            // instead of jumping.
            behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            animateMaskIn()
        }
    }

    private fun animateMaskIn() {
        ValueAnimator.ofObject(ArgbEvaluator(), Color.TRANSPARENT, MASK_COLOR).apply {
            duration = 300
            addUpdateListener { maskView?.setBackgroundColor(it.animatedValue as Int) }
        }.start()
    }

    private fun dismissWithAnimation() {
        // The flag is never reset, so repeated taps, back presses or broadcasts request the hide
        // only once.
        if (isDismissing) return
        isDismissing = true
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun finishImmediately() {
        // Clearing kuiklyView makes the detach in onDestroy a no-op, so the view is detached only
        // once.
        kuiklyView?.onDetach()
        kuiklyView = null
        finish()
        overridePendingTransition(0, 0) // 关闭 Activity 过渡动画，由 BottomSheet 动画代替
    }

    override fun onResume() {
        super.onResume()
        kuiklyView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        kuiklyView?.onPause()
    }

    /** The album module waits for the picker it started to answer. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (kuiklyView?.renderView?.module(AlbumBridgeModule.MODULE_NAME) as? AlbumBridgeModule)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so the back key never finishes the activity directly; it always goes
     * through the hide animation.
     */
    override fun onBackPressed() {
        // 返回键：触发关闭动画而非立即销毁
        dismissWithAnimation()
    }

    override fun onDestroy() {
        unregisterPopupCloseReceiver()
        kuiklyView?.onDetach()
        kuiklyView = null
        super.onDestroy()
    }

    private fun registerPopupCloseReceiver() {
        val filter = IntentFilter(KUIKLY_BROADCAST_ACTION)
        // Only senders holding this package-scoped permission can deliver the close broadcast.
        val permission = "${packageName}.permission.KUIKLY_NOTIFY"
        // On API 33 and above the export flag is passed explicitly; older versions go through
        // ReceiverAdapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationContext.registerReceiver(
                popupCloseReceiver, filter, permission, null,
                Context.RECEIVER_EXPORTED
            )
        } else {
            ReceiverAdapter.registerReceiver(
                applicationContext, popupCloseReceiver, filter, permission, null
            )
        }
    }

    private fun unregisterPopupCloseReceiver() {
        // 接收器仅在拿到 pageName 后注册
        if (currentPageName == null) return
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the guard above.
        applicationContext.unregisterReceiver(popupCloseReceiver)
    }

    /**
     * For example, 24 dp at density 3 becomes 72 px.
     */
    private fun getDp(dp: Float): Float =
        dp * resources.displayMetrics.density

    companion object {
        // Intent extras
        const val EXTRA_PAGE_NAME = "pageName"
        const val EXTRA_HEIGHT_RATIO = "heightRatio"
        const val EXTRA_CORNER_RADIUS = "cornerRadius"
        const val EXTRA_PAGE_DATA = "pageData"

        /**
         * Target colour of the fade-in in animateMaskIn; its alpha byte 0xB2 is 178.
         */
        private const val MASK_COLOR = 0xB2000000.toInt()
        private const val KUIKLY_BROADCAST_ACTION = "com.tencent.kuikly.broadcast.hr.notify"
        private const val NOTIFY_EVENT_POPUP_CLOSE = "kKmpPopupClose"
    }
}
