/*
 * A TextSwitcher that rotates hint texts on a timer. makeView supplies the single-line bold
 * TextViews it switches between. startScroll schedules a CustomTimerTask that, on each tick,
 * reports the hint at num % size to mListener and advances num. That path shows no text by itself,
 * so setTextStr has to be called to display it. setDataList stops scrolling before it replaces the
 * hints, so startScroll must be called again afterwards.
 */
package com.alibaba.wireless.yuanbao.entry

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import com.alibaba.wireless.util.DisplayUtil
import java.util.Timer

class AiFloatTextSwitcher(val mContext: Context, attributeSet: AttributeSet? = null) :
    TextSwitcher(mContext, attributeSet), ViewSwitcher.ViewFactory {

    private var timer: Timer? = null
    /**
     * Tick counter; the shown position is num modulo the list size.
     */
    var num = 0
    /**
     * Stops startScroll from scheduling a second task on the same timer.
     */
    private var isStart = false

    // 创建数据
    val dataList: MutableList<FloatHintTextList> = ArrayList<FloatHintTextList>()

    var mListener: OnAIHintTextListener? = null


    // 添加一个接口，用于将AI文本的变化同步出去
    interface OnAIHintTextListener {
        fun onAIHintText(hintText: String?, index: Int?)
    }

    fun setAIHintTextChangeListener(listener: OnAIHintTextListener?) {
        mListener = listener
    }

    init {
        // 设置ViewFactory
        setFactory(this)
    }

    // 实现ViewFactory接口，用于创建每个View
    override fun makeView(): View {
        val textView = TextView(context)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.maxLines = 1
        textView.setTextColor(Color.parseColor("#DE000000"))
        // 13dp is converted to pixels and passed as a pixel size, so it is not scaled twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dipToPixel(13f).toFloat())
        textView.typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)
        textView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return textView
    }

    fun setDataList(theData: List<FloatHintTextList>) {
        // Rotation stays stopped after the data changes until startScroll is called again.
        this.stopScroll()
        dataList.clear()
        dataList.addAll(theData)
    }


    // 开始轮播
    fun startScroll(intervalTime: Long) {
        // A cancelled Timer cannot schedule again, so stopScroll discards it and a new one is made
        // here.
        if (timer == null) {
            timer = Timer()
        }
        if (!isStart) {
            // A zero delay reports the first hint at once, then repeats every intervalTime
            // milliseconds.
            timer?.schedule(CustomTimerTask(this), 0, intervalTime)
            isStart = true
        }
    }

    fun setTextStr(charSequenceStr: String?, styleText: SpannableStringBuilder?) {
        // Non-empty styled text takes precedence; otherwise the plain string is shown, even if it
        // is null.
        if (styleText != null && styleText.length != 0) {
            this.setText(styleText)
        } else {
            this.setText(charSequenceStr)
        }

    }


    // 停止轮播
    fun stopScroll() {
        timer?.cancel()
        timer = null
        isStart = false
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // 在Activity的onDestroy()中调用，保证引用被清除
    fun onDestroy() {
        this.stopScroll()
    }

    fun getCurrentPosition(): Int {
        if (dataList.size > 0) {
            // For example, num 7 with 3 hints gives position 1; an empty list gives -1.
            return num % dataList.size
        }
        return -1
    }


}
