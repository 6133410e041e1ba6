/*
 * Shows a titled hours:minutes:seconds countdown made of single-digit text views and ticks it once
 * per second through a handler. setData fixes the total on its first call. Later calls work out
 * the remaining seconds from the wall-clock time elapsed since then, so each tick recomputes the
 * time rather than counting down. The result goes to refreshui for display and then to the
 * listener. A next tick is queued only when a listener is set and time remains, SafeHandler feeds
 * each tick back into setData, and stopCountDown cancels any queued tick.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.view.RoundLinearLayout
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.android.dinamic.property.ScreenTool

import java.lang.ref.WeakReference

class ODCountDownView : LinearLayout {


    /** 白色倒计时*/
    var STYLE_LIGHT = 0
        private set
    /** 黑色倒计时*/
    val STYLE_DARK = 1

    /** 倒计时总时长  单位:s*/
    var mOriginalData: Long = 0

    private var mMaohao1: TextView? = null
    private var mMaohao2: TextView? = null

    /** 标题文字 */
    private var titleTv: TextView? = null

    /** 小时 高位*/
    private var mHour1: TextView? = null
    /** 小时 低位*/
    private var mHour2: TextView? = null

    /** 分钟 高位*/
    private var mMinute1: TextView? = null
    /** 分钟 低位*/
    private var mMinute2: TextView? = null

    /** 秒 高位*/
    private var mSecond1: TextView? = null
    /** 秒 低位*/
    private var mSecond2: TextView? = null
    /**
     * Last split of the remaining time made by refreshui; setData reads mHour right after
     * refreshui to decide whether to queue another tick.
     */
    private var mHour = 0
    private var mMinute = 0
    private var mSecond = 0

    /** 倒计时时间首次被设置时间,用于动态刷新*/
    private var mFirstSetTime: Long = 0

    private var mDay: Int = 0

    /**
     * Assigned in every constructor before init; ticks are START_COUNT messages on it, and
     * Handler's constructor without a Looper binds it to the looper of the thread that builds the
     * view.
     */
    private val mHandler: SafeHandler

    /**
     * Optional; without it setData still refreshes the digits but never queues the next tick, so
     * the display stops changing.
     */
    private var mOnCountDown: CountDownListener? = null

    constructor(context: Context?) : super(context) {
        mHandler = SafeHandler(WeakReference<ODCountDownView>(this))
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mHandler = SafeHandler(WeakReference<ODCountDownView>(this))
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mHandler = SafeHandler(WeakReference<ODCountDownView>(this))
        init()
    }


    private fun init() {
        this.orientation = LinearLayout.HORIZONTAL
        setVerticalGravity(Gravity.CENTER)
        setHorizontalGravity(Gravity.RIGHT)

        // Inflates into this view itself, so the lookups below resolve against its new children;
        // every later setter relies on these lookups having found their views.
        inflate(context, R.layout.cbu_detail_new_count_down_widget_24v1, this)
        val hourContainer = findViewById<RoundLinearLayout>(R.id.hour_contain)
        val minuteContainer = findViewById<RoundLinearLayout>(R.id.minute_contain)
        val secondContainer = findViewById<RoundLinearLayout>(R.id.second_contain)
        hourContainer.setRadius(4)
        minuteContainer.setRadius(4)
        secondContainer.setRadius(4)
        titleTv = findViewById<TextView>(R.id.title)
        mHour1 = findViewById<TextView>(R.id.hour_first)
        mHour2 = findViewById<TextView>(R.id.hour_second)

        mMinute1 = findViewById<TextView>(R.id.minute_first)
        mMinute2 = findViewById<TextView>(R.id.minute_second)

        mSecond1 = findViewById<TextView>(R.id.second_first)
        mSecond2 = findViewById<TextView>(R.id.second_second)
        mMaohao1 = findViewById<TextView>(R.id.maohao1)
        mMaohao2 = findViewById<TextView>(R.id.maohao2)
    }

    /**
     * 设置倒计时文字颜色，以#ffff00这种形式
     *
     * @param colorStr
     */
    fun setCountdownTextColor(colorStr: String?) {
        // Null or empty input leaves colors unchanged, while a non-empty string that
        // Color.parseColor cannot read throws IllegalArgumentException; the two colon views keep
        // their color.
        if (!TextUtils.isEmpty(colorStr)) {
            val color = Color.parseColor(colorStr)
            titleTv!!.setTextColor(color)
            mHour1!!.setTextColor(color)
            mHour2!!.setTextColor(color)
            mMinute1!!.setTextColor(color)
            mMinute2!!.setTextColor(color)
            mSecond1!!.setTextColor(color)
            mSecond2!!.setTextColor(color)
        }
    }

    fun setCountdownTextBackground(colorStr: String?) {
        if (!TextUtils.isEmpty(colorStr)) {
            val color = Color.parseColor(colorStr)
            mHour1!!.setBackgroundColor(color)
            mHour2!!.setBackgroundColor(color)
            mMinute1!!.setBackgroundColor(color)
            mMinute2!!.setBackgroundColor(color)
            mSecond1!!.setBackgroundColor(color)
            mSecond2!!.setBackgroundColor(color)
        }
    }

    /**
     * 设置标题文字大小 单位为 像素
     *
     * @param textSize
     */
    fun setTitleTextSize(textSize: Int) {
        titleTv!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    /**
     * 设置倒计时文字大小 单位为 像素
     *
     * @param textSize
     */
    fun setCountdownTextSize(textSize: Int) {

        mHour1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        mHour2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        mMinute1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        mMinute2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        mSecond1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        mSecond2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        mMaohao1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        mMaohao2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //高度固定为20dp
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPixel(20f), View.MeasureSpec.EXACTLY))
    }

    /** 设置倒计时时间首次被设置时间,用于动态刷新*/
    fun setFirstSetTime(firstSetTime: Long) {
        // A non-zero value set before the first setData makes setData skip its first-call branch,
        // so the total must then come from setOriginalTime.
        mFirstSetTime = firstSetTime
    }

    /** 设置倒计时总时长 传入单位:ms */
    fun setOriginalTime(originalTime: Long) {
        // Integer division drops the sub-second part, e.g. 90500 ms becomes 90 s.
        mOriginalData = originalTime / 1000
    }

    /** 设置标题内容*/
    fun setTitle(title: String?) {
        titleTv!!.text = title
    }

    /**
     * 设置倒计时剩余时间 单位:ms
     */
    fun setData(leftTime: Long) {
        var leftTime = leftTime
        // Only the first call uses its argument, as remaining milliseconds; later calls ignore it,
        // which is why SafeHandler can pass mOriginalData. Example: setData(3725000) stores 3725
        // s, and a call 10 s later computes 3725 - 10 = 3715.
        if (mFirstSetTime == 0L) {//首次设置,记录总时长与设置时间
            leftTime = leftTime / 1000
            mOriginalData = leftTime
            mFirstSetTime = System.currentTimeMillis()
        } else {//按已流逝的时间计算剩余时间
            // Elapsed time is truncated to whole seconds and taken from the clock, so late ticks
            // do not make the display drift.
            val offSet = (System.currentTimeMillis() - mFirstSetTime) / 1000
            leftTime = mOriginalData - offSet
        }
        refreshui(leftTime)

        if (mOnCountDown != null) {
            // At zero or below, progress is reported once more with the non-positive value, then
            // onFinish runs and queued ticks are removed.
            if (leftTime <= 0) {
                mOnCountDown!!.onCountDownProcess(mOriginalData, leftTime)
                mOnCountDown!!.onFinish()
                stopCountDown()
                return
            } else {
                mOnCountDown!!.onCountDownProcess(mOriginalData, leftTime)
                // At 72 hours or more, refreshui has already hidden the view, and no tick is
                // queued.
                if (mHour < 72) {
                    startCountDown()
                }
            }
        }
    }

    fun setTextSize(fontSize: String?) {
        if (!TextUtils.isEmpty(fontSize)) {
            // -1 is the fallback passed to ScreenTool.getPx; getting it back selects a fixed 11dp
            // for the title, digits and colons.
            val textFontSize = ScreenTool.getPx(AppUtil.getApplication(), fontSize, -1)
            if (textFontSize == -1) {
                titleTv!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                mHour1!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                mHour2!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                mMinute1!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                mMinute2!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                mSecond1!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                mSecond2!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                mMaohao1!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                mMaohao2!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            } else {
                titleTv!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
                mHour1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
                mHour2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
                mMinute1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
                mMinute2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
                mSecond1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
                mSecond2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
                mMaohao1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
                mMaohao2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize.toFloat())
            }
        }
    }


    private fun refreshui(leftTime: Long) {
        var leftTime = leftTime
        // Negative remaining time is shown as 00:00:00.
        if (leftTime <= 0) {
            leftTime = 0
        }
        var temp = leftTime
        // Example: 3725 s gives 1 hour with 125 s left, then 2 minutes and 5 seconds, shown as
        // 01:02:05; hours are not folded into days.
        mHour = (temp / 3600).toInt()
        temp -= mHour * 3600.toLong()
        mMinute = (temp / 60).toInt()
        mSecond = (temp - mMinute * 60).toInt()
        // From 72 hours up the view is hidden and ticking stops; this method never makes it
        // visible again.
        if (mHour >= 72) {
            visibility = View.GONE
            stopCountDown()
            return
        }
        setUIData(mHour, mHour1!!, true, mHour2!!)
        setUIData(mMinute, mMinute1!!, true, mMinute2!!)
        setUIData(mSecond, mSecond1!!, true, mSecond2!!)

    }

    fun startCountDown() {
        // Removing first keeps at most one START_COUNT message queued, so repeated setData calls
        // do not stack up ticks.
        stopCountDown()
        mHandler.sendEmptyMessageDelayed(START_COUNT, 1000)
    }

    /**
     * @param num     具体的数字
     * @param view1   高位对应的view
     * @param view1Show 高位没有数据时 是否显示0(否则隐藏)
     * @param view2   低位对应的view
     */
    private fun setUIData(num: Int, view1: TextView, view1Show: Boolean, view2: TextView) {
        // Example: 7 shows '0','7' and 42 shows '4','2'; every caller passes view1Show as true, so
        // the INVISIBLE branch is not reached from this class.
        val data = num / 10
        if (data <= 0) {
            if (view1Show) {
                view1!!.text = "0"
            } else {
                view1!!.visibility = View.INVISIBLE
            }
        } else {
            view1!!.text = "" + data
        }
        view2!!.text = "" + num % 10
    }


    fun stopCountDown() {
        mHandler!!.removeMessages(START_COUNT)
    }


    /**
     * Called from setData on each tick: all is the total in seconds, and current is the remaining
     * seconds, which can be negative at finish.
     */
    interface CountDownListener {

        /**
         * 倒计时
         *
         * @param all         总时间
         * @param current 剩余时间 <=0 的时候 会调用onFinish()
         */
        fun onCountDownProcess(all: Long, current: Long)

        fun onFinish()
    }


    fun setCountDownListener(countDown: CountDownListener?) {
        mOnCountDown = countDown
    }

    companion object {
        /**
         * Message code of the per-second tick; SafeHandler acts only on this value.
         */
        val START_COUNT = 0
    }

}
