/*
 * Counts down to a target time in tenths of a second and draws it as HH:MM:SS.t. setOriginalTime
 * records when the count started and stores the remaining tenths. setData subtracts the tenths
 * elapsed since then, redraws and, if a listener is set, schedules another call 100 ms later
 * through mHandler. The handler callback passes the same stored total back into setData, so the
 * clock moves because elapsed time grows, not because the total shrinks. At zero the listener gets
 * a final progress call and ticking stops. onFinish runs only when this view's Activity is the top
 * one. Remaining times of 72 hours or more hide the view.
 */
package com.alibaba.wireless.detail_dx.bottombar.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.lite.R
import com.taobao.application.common.ApmManager
import java.lang.ref.WeakReference

/**
 * 倒计时，时间单位为0.1s
 */
class BottomCountDownView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var titleTv: TextView? = null
    private var mHour1: TextView? = null
    private var mHour2: TextView? = null
    private var mMinute1: TextView? = null
    private var mMinute2: TextView? = null
    private var mSecond1: TextView? = null
    private var mSecond2: TextView? = null
    private var millSecondView: TextView? = null
    private var mMaohao1: TextView? = null
    private var mMaohao2: TextView? = null

    /**
     * The Handler message code for a tick; stopCountDown removes messages with this code.
     */
    val START_COUNT = 0
    /**
     * Total remaining tenths measured from viewCreateTime, not the live remainder.
     */
    var countDownTime: Long = 0
    private fun init() {
        orientation = HORIZONTAL
        setVerticalGravity(Gravity.CENTER)
        View.inflate(context, R.layout.offer_detail_bottom_count_down_view, this)
        titleTv = this.findViewById<View>(R.id.title) as TextView?
        mHour1 = this.findViewById<View>(R.id.hour_first) as TextView?
        mHour2 = this.findViewById<View>(R.id.hour_second) as TextView?
        mMinute1 = this.findViewById<View>(R.id.minute_first) as TextView?
        mMinute2 = this.findViewById<View>(R.id.minute_second) as TextView?
        mSecond1 = this.findViewById<View>(R.id.second_first) as TextView?
        mSecond2 = this.findViewById<View>(R.id.second_second) as TextView?
        millSecondView = this.findViewById<View>(R.id.second_mill) as TextView?
        mMaohao1 = this.findViewById<View>(R.id.maohao1) as TextView?
        mMaohao2 = this.findViewById<View>(R.id.maohao2) as TextView?
    }

    /**
     * 最总结的时间
     */
    private var mHour = 0
    private var mMinute = 0
    private var mSecond = 0

    /**
     * 机制：启动handler，每隔100ms执行一次刷新
     */
    private val mHandler: Handler = Handler(CustomHandlerCallback(this))
    /**
     * Splits a value below 100 into two digits, e.g. 7 gives "0" and "7", and 45 gives "4" and
     * "5".
     */
    private fun setUIData(num: Int, fistView: TextView?, secondView: TextView?) {
        val end = num / 10
        if (end <= 0) {
            fistView!!.text = "0"
        } else {
            fistView!!.text = "" + end
        }
        secondView!!.text = "" + num % 10
    }

    /**
     * 停止倒计时
     */
    private fun stopCountDown() {
        mHandler.removeMessages(START_COUNT)
    }

    /**
     * If setData is called before setOriginalTime, this stays 0, and the elapsed term becomes the
     * whole epoch in tenths. The count is then treated as already finished.
     */
    private var viewCreateTime: Long = 0
    fun setOriginalTime(originTime: Long) {
        viewCreateTime = System.currentTimeMillis()
        // A target 90 s ahead gives 900 tenths.
        countDownTime = (originTime - System.currentTimeMillis()) / 100
        setData(countDownTime)
    }

    fun setTitle(title: String?) {
        titleTv!!.text = title
    }

    /**
     * 传入剩余的总时间
     * @param originTime
     */
    fun setData(originTime: Long) {
        this.countDownTime = originTime
        // With the view created 2.35 s ago, timeCost is 23 and time is 877, which is drawn as
        // 00:01:27.7.
        val timeCost = (System.currentTimeMillis() - viewCreateTime) / 100
        val time = countDownTime - timeCost
        refreshUI(time)
        if (null != mOnCountDown) {
            if (time <= 0) {
                // The final progress call goes out whatever the top Activity is; only onFinish
                // depends on it.
                val act = ApmManager.getTopActivity()
                mOnCountDown!!.onCountDownProcess(countDownTime, time)
                if (getContext() == act) {
                    mOnCountDown!!.onFinish()
                }
                stopCountDown()
                return
            } else {
                mOnCountDown!!.onCountDownProcess(countDownTime, time)
            }
            // Ticks only run while a listener is set and under 72 hours remain. Without one, the
            // time is drawn once and stays frozen.
            if (mHour < 72) {
                startCountDown()
            }
        }
    }

    private fun refreshUI(currentTime: Long) {
        var currentTime = currentTime
        // Negative remainders are drawn as all zeros.
        if (currentTime <= 0) {
            currentTime = 0
        }

        val mill = currentTime % 10

        //x10
        var totalTime = currentTime / 10
        // mHour is left set for setData, which uses it to decide whether to keep ticking.
        mHour = (totalTime / 3600).toInt()
        totalTime -= mHour * 3600
        mMinute = (totalTime / 60).toInt()
        totalTime -= mMinute * 60
        mSecond = totalTime.toInt()

        // Hides the view and cancels ticks. mHour stays at 72 or more, so setData does not
        // schedule a new tick.
        if (mHour >= 72) {
            visibility = GONE
            stopCountDown()
            return
        }

        setUIData(mHour, mHour1, mHour2)
        setUIData(mMinute, mMinute1, mMinute2)
        setUIData(mSecond, mSecond1, mSecond2)
        if (null != millSecondView) {
            millSecondView!!.text = "." + mill
        }
    }

    private fun startCountDown() {
        // Clears any pending tick first, so at most one is queued.
        stopCountDown()

        // Outside an Activity no ticks are scheduled, so the time is drawn once.
        if (getContext() !is Activity) {
            return
        }
        val activity = getContext() as Activity
        // A finishing or destroyed host drops the listener, so later setData calls only redraw.
        if (activity.isFinishing || activity.isDestroyed) {
            mOnCountDown = null
            return
        }
        // One tick per 100 ms, which is one display unit.
        mHandler.sendEmptyMessageDelayed(START_COUNT, 100L)
    }

    inner class CustomHandlerCallback(countDownView: BottomCountDownView) : Handler.Callback {
        private val countDownViewRef // 使用弱引用
                : WeakReference<BottomCountDownView>

        init {
            countDownViewRef = WeakReference(countDownView)
        }

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == START_COUNT) {
                val viewPlaceHolder = countDownViewRef.get()
                if (null != viewPlaceHolder) {
                    // Passes back the stored total, not a smaller value; the elapsed-time
                    // subtraction in setData does the counting.
                    viewPlaceHolder.setData(viewPlaceHolder.countDownTime)
                }
            }
            return false
        }
    }

    /**
     * 倒计时监听
     */
    interface CountDownListener {
        /**
         * 剩余时间
         * @param current
         */
        fun onCountDownProcess(all: Long, current: Long)

        /**
         * 倒计时结束
         */
        fun onFinish()
    }

    private var mOnCountDown: CountDownListener? = null
    fun setCountDownListener(countDown: CountDownListener?) {
        mOnCountDown = countDown
    }

    val STYLE_DARK: Int = 1
    var STYLE_LIGHT: Int = 0
        private set

    init {
        // Runs after all the property initializers above, so the views found in init() are not
        // reset to null afterwards.
        init()
    }
}
