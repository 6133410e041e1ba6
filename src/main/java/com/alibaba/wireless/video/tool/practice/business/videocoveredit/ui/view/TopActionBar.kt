/*
 * Builds a top bar from two children placed by FrameLayout gravity: an icon on the left and a
 * rounded red text button on the right, both vertically centred. Both clicks go through the one
 * stored listener with an action code, so the host tells them apart by comparing against the
 * companion constants. Clicks made before setActionListener are dropped, because the listener is
 * still null. The right button's label can be replaced at any time through the kept TextView
 * reference.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.wireless.video.tool.practice.common.ui.DrawableBgUtil
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.alibaba.wireless.video.tool.practice.common.ui.ViewFactory

/**
 * The cover editor's top bar: a close button at the left (ACTION_CLOSE) and a red button at the
 * right that moves on (ACTION_NEXT), labelled "next" unless the screen gives another label.
 */
class TopActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Implemented by the host screen; action is ACTION_CLOSE or ACTION_NEXT.
     */
    interface IActionListener {
        fun onTopBarBtnClick(action: Int)
    }

    /**
     * Only one listener is held; a later setActionListener replaces the earlier one.
     */
    private var listener: IActionListener? = null
    /**
     * Kept as a field so that setNextText can relabel the button after construction.
     */
    private val nextButton: TextView

    init {
        setPadding(UIConst.dp12, UIConst.dp8, UIConst.dp12, UIConst.dp8)
        val close = ImageView(context)
        close.setImageResource(R.drawable.icon_close)
        close.contentDescription = context.getString(R.string.sticker_panel_close)
        addView(close, LayoutParams(UIConst.dp20, UIConst.dp20, Gravity.START or Gravity.CENTER_VERTICAL))
        close.setOnClickListener { listener?.onTopBarBtnClick(ACTION_CLOSE) }

        nextButton = ViewFactory.createSingleTextView(context, UIConst.color_FFFFFF, 14)
        nextButton.setText(R.string.cover_edit_next)
        nextButton.setPadding(UIConst.dp12, UIConst.dp4, UIConst.dp12, UIConst.dp4)
        // Fills the button with a red rectangle whose corners are rounded by dp12.
        nextButton.background = DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp12)
        addView(nextButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        nextButton.setOnClickListener { listener?.onTopBarBtnClick(ACTION_NEXT) }
    }

    fun setActionListener(listener: IActionListener) {
        this.listener = listener
    }

    fun setNextText(text: CharSequence) {
        nextButton.text = text
    }

    companion object {
        /**
         * These are the codes passed to onTopBarBtnClick; hosts compare against these constants.
         */
        const val ACTION_NEXT = 2
        const val ACTION_CLOSE = 4
    }
}
