/*
 * Shows one floating bar at a time in a popup near the top of the current top activity, filled
 * from a DialogInfo with a title, subtitle, close button and a row of action buttons. Each show
 * first tears down the previous popup and its timer, so currentPopup and dismissRunnable refer to
 * the latest bar. The popup is displayed through a post to the decor view, and an optional timer
 * on the shared handler dismisses it later. Exposure is tracked when the bar is built and clicks
 * are tracked per action, both tagged with the task id.
 */
package com.alibaba.lite.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.lite.clouddesktop.ActionInfo
import com.alibaba.lite.clouddesktop.DialogInfo
import com.alibaba.lite.clouddesktop.TrackData
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.taobao.application.common.ApmManager

object GlobalFloatingBarManager {

    /**
     * Latest popup built by show; the deferred show compares against it by identity so a replaced
     * popup is not displayed.
     */
    private var currentPopup: PopupWindow? = null
    /**
     * Pending auto-dismiss task, removed from the handler whenever the popup is dismissed or
     * replaced.
     */
    private var dismissRunnable: Runnable? = null

    fun show(dialogInfo: DialogInfo, taskId: String) {
        // Clearing first keeps a single bar; the old popup's dismiss listener also runs here and
        // resets the shared fields.
        dismissCurrent()
        val activity = ApmManager.getTopActivity() ?: return
        if (activity.isFinishing) return

        // Screen width minus an 8dp margin on each side.
        val width = DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixel(8f) * 2
        val contentView = activity.layoutInflater.inflate(
            R.layout.layout_global_floating_bar,
            null
        )

        val popup = PopupWindow(
            contentView,
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // 标题
        if (!TextUtils.isEmpty(dialogInfo.title)) {
            contentView.findViewById<TextView>(R.id.tv_floating_bar_title).text = dialogInfo.title
        }

        // 副标题
        if (!TextUtils.isEmpty(dialogInfo.subTitle)) {
            contentView.findViewById<TextView>(R.id.tv_floating_bar_subtitle).text = dialogInfo.subTitle
        }

        // 关闭按钮
        contentView.findViewById<ImageView>(R.id.btn_floating_bar_close).setOnClickListener {
            popup.dismiss()
        }

        // 按钮区域
        val actionContainer = contentView.findViewById<LinearLayout>(R.id.ll_action_container)
        // Buttons are added in list order; a null list leaves the container empty.
        dialogInfo.actionList?.forEachIndexed { index, action ->
            val btn = createActionButton(activity, action)
            btn.setOnClickListener {
                // The click is tracked even when the action has no url, and tapping an action does
                // not dismiss the bar.
                trackAction(action.trackData, taskId)
                if (!TextUtils.isEmpty(action.url)) {
                    Navn.from().to(Uri.parse(action.url!!))
                }
            }
            // An 8dp-wide spacer goes before every button except the first, so three actions give
            // two spacers.
            if (index > 0) {
                val spacer = View(activity)
                spacer.layoutParams = LinearLayout.LayoutParams(
                    DisplayUtil.dipToPixel(8f), 0
                )
                actionContainer.addView(spacer)
            }
            actionContainer.addView(btn)
        }

        // 动画
        popup.animationStyle = R.style.PopupAnimation
        contentView.elevation = DisplayUtil.dipToPixel(8f).toFloat()

        // Overrides the focusable flag passed to the constructor.
        popup.isFocusable = false
        popup.setOnDismissListener {
            dismissRunnable?.let { Handler_.getInstance().removeCallbacks(it) }
            dismissRunnable = null
            currentPopup = null
        }

        // 曝光埋点
        trackExposure(dialogInfo.trackData, taskId)

        // Showing waits on the decor view's queue; by then currentPopup has been set below, and
        // the check drops this popup if the activity is finishing or a later show or dismissal has
        // replaced it.
        activity.window.decorView.post {
            if (activity.isFinishing || currentPopup !== popup) return@post
            popup.showAtLocation(
                activity.window.decorView,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                0,
                DisplayUtil.dipToPixel(10f)
            )
        }

        currentPopup = popup

        // 定时关闭
        val displaySeconds = dialogInfo.showTime?.toLongOrNull()
        if (displaySeconds != null && displaySeconds > 0) {
            val runnable = Runnable {
                if (popup.isShowing) popup.dismiss()
            }
            dismissRunnable = runnable
            Handler_.getInstance().postDelayed(runnable, displaySeconds * 1000)
        }
    }

    /**
     * The timer is removed before dismissing so it cannot fire against a popup that is already
     * gone.
     */
    private fun dismissCurrent() {
        dismissRunnable?.let { Handler_.getInstance().removeCallbacks(it) }
        dismissRunnable = null
        currentPopup?.let {
            if (it.isShowing) it.dismiss()
        }
        currentPopup = null
    }

    private fun createActionButton(activity: Activity, actionInfo: ActionInfo): TextView {
        val btn = TextView(activity)
        btn.text = actionInfo.title ?: ""
        btn.textSize = 13f

        val textColor = parseColor(actionInfo.titleColor, Color.parseColor("#FF4000"))
        btn.setTextColor(textColor)

        btn.setPadding(
            DisplayUtil.dipToPixel(10f),
            DisplayUtil.dipToPixel(6f),
            DisplayUtil.dipToPixel(10f),
            DisplayUtil.dipToPixel(6f)
        )

        val bgColor = parseColor(actionInfo.bgColor, Color.WHITE)
        val borderColor = parseColor(actionInfo.borderColor, Color.parseColor("#66FF4000"))
        // A null or non-numeric width falls back to 1; the stroke is drawn at half that value in
        // dp, so "2" gives a 1dp border.
        val borderWidth = actionInfo.borderWidth?.toFloatOrNull() ?: 1f

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.setColor(bgColor)
        shape.cornerRadius = DisplayUtil.dipToPixel(4f).toFloat()
        shape.setStroke(DisplayUtil.dipToPixel(borderWidth * 0.5f), borderColor)
        btn.background = shape

        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        btn.layoutParams = params
        return btn
    }

    /**
     * Returns the default for null or empty input and for any string Color.parseColor rejects.
     */
    private fun parseColor(colorStr: String?, defaultColor: Int): Int {
        if (colorStr.isNullOrEmpty()) return defaultColor
        return try {
            Color.parseColor(colorStr)
        } catch (e: Exception) {
            defaultColor
        }
    }

    /**
     * Skipped when trackData or its spmcd is null; taskId is written first, so a "taskId" key in
     * params overrides it, and null values become empty strings.
     */
    private fun trackExposure(trackData: TrackData?, taskId: String) {
        if (trackData == null) return
        val spmcd = trackData.spmcd ?: return
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["taskId"] = taskId
        trackData.params?.let { params ->
            for (key in params.keys) {
                val value = params.getString(key)
                paramsMap[key] = value ?: ""
            }
        }
        DataTrackUtil.expo(spmcd, paramsMap)
    }

    /**
     * Builds the same map as trackExposure but reports it as a click.
     */
    private fun trackAction(trackData: TrackData?, taskId: String) {
        if (trackData == null) return
        val spmcd = trackData.spmcd ?: return
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["taskId"] = taskId
        trackData.params?.let { params ->
            for (key in params.keys) {
                val value = params.getString(key)
                paramsMap[key] = value ?: ""
            }
        }
        DataTrackUtil.click(spmcd, paramsMap)
    }
}
