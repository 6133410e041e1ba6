/*
 * Turns a leftward swipe on a banner that has reached its end into a page-change event.
 * onBannerEnd arms or disarms the handler, and onTouch does nothing while it is disarmed. onTouch
 * records the ACTION_DOWN point and checks the swipe on release. fingerUp posts
 * OfferDetailChangePagerEvent with 1, resets the stored point and disarms again.
 */
package com.alibaba.wireless.detail_flow.util

import android.content.Context
import android.view.MotionEvent
import com.alibaba.wireless.detail.event.OfferDetailChangePagerEvent
import com.alibaba.wireless.util.DisplayUtil
import de.greenrobot.event.EventBus
import kotlin.math.abs

/**
 * 轮播图滑动到最后一张的响应处理
 */
class BannerSwipeEndHandler(private val context: Context) {

    private val mTouchSlop = DisplayUtil.dipToPixel(80F)

    private var mBannerReachEnd = false

    private var mLastX = 0F
    private var mLastY = 0F

    fun onBannerEnd(end: Boolean) {
        mBannerReachEnd = end
    }

    fun onTouch(event: MotionEvent) {
        if (!mBannerReachEnd) {
            return
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                mLastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val yOffset = abs(event.y - mLastY)
                val xOffset = event.x - mLastX
                val xAbsOffset = abs(xOffset)
                // The swipe must go left by at least mTouchSlop and drift vertically by at most a
                // quarter of its horizontal length. For example, a 200 px left swipe passes only
                // if y moved 50 px or less.
                if (xOffset < 0 && xAbsOffset >= mTouchSlop && yOffset <= xAbsOffset / 4) {
                    fingerUp()
                }
            }
        }
    }

    private fun fingerUp() {
        if (mBannerReachEnd) {
            // 切换页面
            EventBus.getDefault().post(OfferDetailChangePagerEvent(context, 1))
            mLastX = 0F
            mLastY = 0F
            mBannerReachEnd = false
        }
    }
}
