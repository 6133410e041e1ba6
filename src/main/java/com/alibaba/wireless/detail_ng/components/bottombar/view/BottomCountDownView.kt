/*
 * Displays a countdown as HH:MM:SS plus a tenths-of-a-second digit and reports progress to a
 * CountDownListener. setOriginalTime stores the remaining time in tenths of a second together with
 * a start timestamp. Every later setData works out the shown value from the wall-clock time
 * elapsed since that timestamp, not by decrementing, so late ticks do not accumulate error. Ticks
 * are 100 ms handler messages that call setData again, and they only continue while a listener is
 * set and the Activity context is alive. A remaining time of 72 hours or more hides the whole view
 * and stops ticking.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.view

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

class BottomCountDownView : LinearLayout {
    private val STYLE_DARK = 1
    private var mOnCountDown: CountDownListener? = null

    private var mHour1: TextView? = null
    private var mHour2: TextView? = null

    private var mMinute1: TextView? = null
    private var mMinute2: TextView? = null

    private var mSecond1: TextView? = null
    private var mSecond2: TextView? = null

    private var mMaohao1: TextView? = null
    private var mMaohao2: TextView? = null

    private var titleTv: TextView? = null

    private var millSecondView: TextView? = null

    private var mHour = 0
    private var mMinute = 0
    private var mSecond = 0

    /**
     * Start time in epoch ms, set only by setOriginalTime; setData subtracts the time elapsed
     * since it.
     */
    private var viewCreateTime: Long = 0

    /**
     * Total remaining time in tenths of a second, measured from viewCreateTime.
     */
    var countDownTime: Long = 0

    val STYLE_LIGHT = 0

    val START_COUNT = 0
    /**
     * Delivers the START_COUNT ticks scheduled by startCountDown to the callback below.
     */
    private val mHandler = Handler(CustomHandlerCallback(this))

    inner class CustomHandlerCallback(countDownView: BottomCountDownView) : Handler.Callback {

        private val countDownViewRef: WeakReference<BottomCountDownView> = WeakReference(countDownView)

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == START_COUNT) {
                //使用弱引用来避免内存泄漏
                val countDownView = countDownViewRef.get()
                // Each tick re-runs setData with the unchanged total, so the display is recomputed
                // from elapsed time.
                countDownView?.setData(countDownView.countDownTime)
            }
            return false
        }
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        setOrientation(LinearLayout.HORIZONTAL)
        setVerticalGravity(Gravity.CENTER)
        inflate(context, R.layout.od_ng_bottom_count_down_view, this)
        titleTv = findViewById(R.id.title)

        mHour1 = findViewById(R.id.hour_first)
        mHour2 = findViewById(R.id.hour_second)

        mMinute1 = findViewById(R.id.minute_first)
        mMinute2 = findViewById(R.id.minute_second)

        mSecond1 = findViewById(R.id.second_first)
        mSecond2 = findViewById(R.id.second_second)

        millSecondView = findViewById(R.id.second_mill)

        mMaohao1 = findViewById<TextView>(R.id.maohao1)
        mMaohao2 = findViewById<TextView>(R.id.maohao2)
    }

    /**
     * 设置倒计时时间。
     * @param originTime 精度为毫秒
     */
    fun setOriginalTime(originTime: Long) {
        viewCreateTime = System.currentTimeMillis()

        // Turns the target epoch time in ms into tenths of a second remaining, e.g. a target 65 s
        // ahead gives 650.
        countDownTime = (originTime - System.currentTimeMillis()) / 100

        setData(countDownTime)
    }

    fun setTitle(title: String?) {
        titleTv!!.text = title
    }

    /**
     * 设置倒计时时间。
     * @param originTime 精度为 0.1秒
     */
    fun setData(originTime: Long) {
        countDownTime = originTime

        //扣除视图创建以来经过的时间（单位 0.1秒）
        val delt = (System.currentTimeMillis() - viewCreateTime) / 100
        // Example: a total of 650 with 3.2 s elapsed since setOriginalTime gives delt 32 and
        // currentTime 618.
        val currentTime = countDownTime - delt
        refreshUI(currentTime)
        // By this point refreshUI has already hidden the view and stopped ticks for 72 hours or
        // more, and the listener is not told.
        if (mHour >= 72) {
            return
        }
        // With no listener the view draws once and no further tick is scheduled.
        var onCountDown = mOnCountDown
        if (null != onCountDown) {
            // At zero or below, the listener gets a last progress call. onFinish fires only when
            // this view's context is the top Activity, so a countdown that ends on a background
            // page does not trigger it.
            if (currentTime <= 0) {
                val topActivity = ApmManager.getTopActivity()
                onCountDown!!.onCountDownProcess(countDownTime, currentTime)
                if (context == topActivity) {
                    onCountDown!!.onFinish()
                }
                stopCountDown()
                return
            }

            onCountDown!!.onCountDownProcess(countDownTime, currentTime)
            startCountDown()
        }
    }

    private fun refreshUI(time: Long) {
        var currentTime = time
        // A negative remaining time is shown as all zeros.
        if (currentTime <= 0) {
            currentTime = 0
        }

        // The last digit is tenths and dividing by 10 leaves whole seconds, e.g. 618 gives tenths
        // 8 and 61 s, which is 0 h, 1 min, 1 s, shown as 00:01:01.8.
        var mill: Int = (currentTime % 10L).toInt()
        currentTime /= 10L

        mHour = (currentTime / 3600).toInt()
        val countDown = currentTime - mHour * 3600
        mMinute = countDown.toInt() / 60
        val second = countDown - mMinute * 60
        mSecond = second.toInt()

        //倒计时超过 72个小时，隐藏整个倒计时，不再更新
        if (mHour >= 72) {
            visibility = View.GONE
            stopCountDown()
            return
        }

        setUIData(mHour, mHour1, mHour2)

        setUIData(mMinute, mMinute1, mMinute2)

        setUIData(mSecond, mSecond1, mSecond2)

        if (null != millSecondView) {
            millSecondView!!.text = ".${mill}"
        }
    }

    private fun startCountDown() {
        // Clearing first keeps at most one START_COUNT message pending.
        stopCountDown()

        // Ticks need a live Activity. A finishing or destroyed one also drops the listener, so
        // later setData calls schedule nothing.
        if (context !is Activity) {
            return
        }
        val activity = context as Activity
        if (activity.isFinishing || activity.isDestroyed) {
            mOnCountDown = null
            return
        }

        mHandler.sendEmptyMessageDelayed(START_COUNT, 100)
    }

    private fun setUIData(num: Int, firstView: TextView?, secondView: TextView?) {
        // Writes a two-digit value as tens then units, e.g. 7 shows "0" and "7".
        val first = num / 10
        if (first <= 0) {
            firstView!!.text = "0"
        } else {
            firstView!!.text = "$first"
        }

        secondView!!.text = "${num % 10}"
    }

    private fun stopCountDown() {
        mHandler.removeMessages(START_COUNT)
    }

    fun setCountDownListener(countDown: CountDownListener?) {
        this.mOnCountDown = countDown
    }

    /**
     * Updates progress for which {@link BottomCountDownView} is monitoring.
     */
    interface CountDownListener {
        /**
         * @param all 总时间，精度为 0.1s
         * @param current 还剩多少时间
         */
        fun onCountDownProcess(all: Long, current: Long)

        /**
         * Called when current time is Zero
         */
        fun onFinish()
    }

    /**
     * Exposes the private STYLE_DARK value 1; STYLE_LIGHT (0) is already public.
     */
    fun getSTYLE_DARK(): Int {
        return STYLE_DARK;
    }
}
