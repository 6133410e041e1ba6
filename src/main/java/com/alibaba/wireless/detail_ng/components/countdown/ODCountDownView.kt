/*
 * Renders a remaining duration as HH:MM:SS digit pairs and counts it down once per second. On its
 * first call setData turns the duration into seconds and records the wall-clock start. On later
 * calls it recomputes the remaining seconds from elapsed real time, redraws through refreshui and,
 * when a listener is set, reports progress and schedules the next tick. Ticks are delayed
 * SafeHandler messages that call setData again, and stopCountDown cancels them. A duration of 72
 * hours or more hides the view and stops ticking; reaching zero calls onFinish and stops.
 */
package com.alibaba.wireless.detail_ng.components.countdown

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
    val STYLE_LIGHT = 0
    val STYLE_DARK = 1
    private var mHour1: TextView? = null
    private var mHour2: TextView? = null
    private var mMinute1: TextView? = null
    private var mMinute2: TextView? = null
    private var mSecond1: TextView? = null
    private var mSecond2: TextView? = null
    private var mMaohao1: TextView? = null
    private var mMaohao2: TextView? = null
    private var mHour = 0
    private var mDay = 0
    private var mMinute = 0
    private var mSecond = 0
    private var mOnCountDown: CountDownListener? = null
    /**
     * Wall-clock millis when counting started. While it is 0, the next setData call reads its
     * argument as a duration in milliseconds.
     */
    private var mFirstSetTime: Long = 0
    /**
     * Total seconds counted from mFirstSetTime; SafeHandler reads it and passes it to setData on
     * each tick.
     */
    var mOriginalData: Long = 0
    private var titleTv: TextView? = null

    /**
     * Holds this view only through a WeakReference, so a pending tick does not keep it reachable.
     * Handler(Callback) binds to the looper of the constructing thread, so ticks run on that
     * thread.
     */
    private val mHandler: SafeHandler = SafeHandler(WeakReference<ODCountDownView>(this))

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
        setVerticalGravity(Gravity.CENTER)
        setHorizontalGravity(Gravity.RIGHT)
        // Inflates the layout into this LinearLayout. Every view field below comes from it, and
        // the setters later use those fields with !!.
        val rootView: View = View.inflate(context, R.layout.cbu_detail_new_count_down_widget_24v1, this)
        val hour_contain = findViewById<View>(R.id.hour_contain) as RoundLinearLayout
        val minute_contain = findViewById<View>(R.id.minute_contain) as RoundLinearLayout
        val second_contain = findViewById<View>(R.id.second_contain) as RoundLinearLayout
        hour_contain.setRadius(4)
        minute_contain.setRadius(4)
        second_contain.setRadius(4)
        titleTv = rootView.findViewById<View>(R.id.title) as TextView
        mHour1 = rootView.findViewById<View>(R.id.hour_first) as TextView
        mHour2 = rootView.findViewById<View>(R.id.hour_second) as TextView
        mMinute1 = rootView.findViewById<View>(R.id.minute_first) as TextView
        mMinute2 = rootView.findViewById<View>(R.id.minute_second) as TextView
        mSecond1 = rootView.findViewById<View>(R.id.second_first) as TextView
        mSecond2 = rootView.findViewById<View>(R.id.second_second) as TextView
        mMaohao1 = rootView.findViewById<View>(R.id.maohao1) as TextView
        mMaohao2 = rootView.findViewById<View>(R.id.maohao2) as TextView
    }

    /**
     * Colors the title and the six digits but not the two separators. Null or empty leaves the
     * colors as they are, and Color.parseColor throws IllegalArgumentException on a string it
     * cannot parse.
     */
    fun setCountdownTextColor(colorStr:String?) {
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

    fun setCountdownTextBackground(colorStr:String?) {
        if (!TextUtils.isEmpty(colorStr)) {
            val color: Int = Color.parseColor(colorStr);
            mHour1!!.setBackgroundColor(color);
            mHour2!!.setBackgroundColor(color);
            mMinute1!!.setBackgroundColor(color);
            mMinute2!!.setBackgroundColor(color);
            mSecond1!!.setBackgroundColor(color);
            mSecond2!!.setBackgroundColor(color);
        }
    }

    fun setTitleTextSize(size:Int){
        titleTv!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
    }

    /**
     * Sizes are in pixels and cover the digits and both separators but not the title, which
     * setTitleTextSize sets.
     */
    fun setCountdownTextSize(size:Int) {
        mHour1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
        mHour2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
        mMinute1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
        mMinute2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
        mSecond1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
        mSecond2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
        mMaohao1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
        mMaohao2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
    }

    /**
     * Forces the height to exactly 20dp whatever the parent allows; the width follows the parent's
     * spec.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPixel(20f), MeasureSpec.EXACTLY)
        )
    }

    /**
     * A nonzero value makes the next setData skip its first-call branch and count down from
     * mOriginalData.
     */
    fun setFirstSetTime(mTime: Long) {
        mFirstSetTime = mTime
    }

    fun setOriginalTime(mTime: Long) {
        mOriginalData = mTime / 1000
    }

    fun setTitle(title: String?) {
        titleTv!!.text = title
    }

    fun setData(mTime: Long) {
        val time: Long
        if (mFirstSetTime == 0L) {
            time = mTime / 1000
            mOriginalData = time
            mFirstSetTime = System.currentTimeMillis()
        } else {
            // Remaining time comes from elapsed wall-clock seconds, not from counting ticks, so
            // late messages do not add drift. Example: mOriginalData 3600 and a start 10500 ms ago
            // give hasPass 10 and time 3590.
            val hasPass = (System.currentTimeMillis() - mFirstSetTime) / 1000
            time = mOriginalData - hasPass
        }
        refreshui(time)
        // Without a listener the display is drawn once and no next tick is scheduled.
        if (mOnCountDown != null) {
            // At zero or below, the listener gets a last progress call with that time, then
            // onFinish, and any pending tick is cancelled.
            if (time <= 0) {
                mOnCountDown!!.onCountDownProcess(mOriginalData, time)
                mOnCountDown!!.onFinish()
                stopCountDown()
                return
            }
            mOnCountDown!!.onCountDownProcess(mOriginalData, time)
            // refreshui has just set mHour. At 72 hours or more it has already hidden the view and
            // stopped ticking, so no tick is scheduled here.
            if (mHour < 72) {
                startCountDown()
            }
        }
    }

    fun setTextSize(fontSize: String?) {
        if (!TextUtils.isEmpty(fontSize)) {
            val size = ScreenTool.getPx(AppUtil.getApplication(), fontSize, -1)
            // The returned -1 is the fallback passed in and marks a size that could not be
            // converted. All nine text views then use 11dp; otherwise they use the returned pixel
            // size.
            if (size == -1) {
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
                titleTv!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                mHour1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                mHour2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                mMinute1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                mMinute2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                mSecond1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                mSecond2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                mMaohao1!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                mMaohao2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            }
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, clamping negatives to 0. Example: 3725 gives
     * mHour 1, min 125, mMinute 2 and seconds 5, shown as 01:02:05. Hours are not folded into
     * days, so 30 hours shows as 30.
     */
    private fun refreshui(mSecond: Long) {
        var mSecond = mSecond
        if (0 >= mSecond) {
            mSecond = 0
        }
        mHour = (mSecond / 3600).toInt()
        val min = mSecond - mHour * 3600
        mMinute = (min.toInt() / 60)
        val sec = min - mMinute * 60
        this.mSecond = sec.toInt()
        // At 72 hours or more the view is hidden and ticking stops before any digit is written.
        if (mHour >= 24 * 3) {
            visibility = GONE
            stopCountDown()
            return
        }
        setUIData(mHour, mHour1, true, mHour2)
        setUIData(mMinute, mMinute1, true, mMinute2)
        setUIData(this.mSecond, mSecond1, true, mSecond2)
    }

    fun startCountDown() {
        // Cancelling first keeps at most one tick pending, so repeated calls do not speed the
        // countdown up.
        stopCountDown()
        mHandler.sendEmptyMessageDelayed(START_COUNT, 1000)
    }

    private fun setUIData(
        mmm: Int,
        view1: TextView?,
        view1show: Boolean,
        view2: TextView?
    ) {
        // Writes a two-digit value: 7 gives "0" then "7", and 45 gives "4" then "5". refreshui
        // always passes view1show true, so a single digit gets a leading "0".
        if (mmm / 10 <= 0) {
            if (view1show) {
                view1!!.text = "0"
            } else {
                view1!!.visibility = INVISIBLE
            }
        } else {
            view1!!.text = "" + mmm / 10
        }
        view2!!.text = "" + mmm % 10
    }

    fun stopCountDown() {
        mHandler.removeMessages(START_COUNT)
    }

    fun setCountDownListener(countDown: CountDownListener?) {
        mOnCountDown = countDown
    }

    interface CountDownListener {
        /**
         * allTime is mOriginalData in seconds; countDowmTime is the remaining seconds, which is
         * zero or negative on the final call.
         */
        fun onCountDownProcess(allTime: Long, countDowmTime: Long)
        fun onFinish()
    }

    companion object {
        /**
         * Message code that startCountDown sends and SafeHandler matches to run a tick.
         */
        val START_COUNT = 0
    }
}
