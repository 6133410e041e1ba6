/*
 * Shows a strip of small avatar images that keeps adding the next picture, built on BarrageView.
 * setData seeds the strip with the first three URLs and then schedules one addition per second.
 * Each addition takes the next URL from the list, wrapping around with a modulo. The listener's
 * onAddNextData schedules the following addition, so the rotation keeps itself going through
 * addNextDataDelay, recycleAddData and the BarrageView callback.
 */
package com.alibaba.wireless.detail_dx.bottombar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.lite.R
import com.alibaba.wireless.detail_flow.widge.BarrageView
import com.alibaba.wireless.detail_flow.widge.BarrageView.BarrageListener
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.taobao.uikit.extend.feature.view.TUrlImageView

/**
 * The JvmOverloads constructors let the view be built from code or inflated from XML.
 */
class BottomAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var barrageView: BarrageView? = null

    /**
     * 当前图片的索引位置
     */
    var currentIndex = 0
    /**
     * setData replaces this with the caller's list object, not a copy.
     */
    private var datasource: MutableList<String> = ArrayList()

    /**
     * Runs after the initializers above, so barrageView keeps the instance created here.
     * barrageCreator is declared later but is not used during construction.
     */
    init {
        initBarrage()
    }

    private fun initBarrage() {
        barrageView = BarrageView(context)
        // The spacing is negative, converted from -8 dp to pixels, so neighbouring avatars
        // overlap.
        barrageView!!.setItemSpacingDp(DisplayUtil.dipToPixel(-8.0f))
        if (null != barrageView) {
            barrageView!!.setMaxItemCount(3)
        }
        if (null != barrageView) {
            barrageView!!.setAnimationDurationMs(1000)
        }
        if (null != barrageView) {
            barrageView!!.setOrientation(LinearLayout.HORIZONTAL)
        }
        if (null != barrageView) {
            barrageView!!.setInitWidth(48)
        }
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        addView(barrageView, params)
    }

    fun setData(dataList: MutableList<String>) {
        // Fewer than three URLs leaves the strip empty and the old data untouched.
        if (dataList.size < 3) {
            return
        }
        datasource = dataList
        barrageView!!.initDatas(null, barrageCreator)
        val firstView = barrageCreator.onCreateItemView(context, datasource[0])
        val secondView = barrageCreator.onCreateItemView(context, datasource[1])
        val thirdView = barrageCreator.onCreateItemView(context, datasource[2])
        barrageView!!.addView(firstView)
        barrageView!!.addView(secondView)
        barrageView!!.addView(thirdView)
        barrageView!!.setInitPosition(1000)
        // The next URL shown is index 3. With four URLs the rotation then goes 3, 0, 1, 2, and so
        // on.
        currentIndex = 3
        addNextDataDelay()
    }

    private val barrageCreator: BarrageListener = object : BarrageListener {
        override fun onCreateItemView(context: Context, data: Any): View? {
            // Each avatar is a 20 dp square frame with rounded corners.
            val parames = ViewGroup.LayoutParams(DisplayUtil.dipToPixel(20.0f),
                DisplayUtil.dipToPixel(20.0f))
            val rootView = RoundFrameLayout(context)
            rootView.setRadius(10)
            rootView.setLayoutParams(parames)
            // Data that is not a String gives an empty rounded frame with no image or border.
            if (data is String) {
                val imageView = TUrlImageView(context)
                val imageParames = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT)
                imageView.setScaleType(ImageView.ScaleType.FIT_XY)
                imageView.setLayoutParams(imageParames)
                imageView.setImageUrl(data)
                rootView.addView(imageView)

                //添加外层边框
                val borderView = View(context)
                val borderParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT)
                borderView.setBackgroundResource(R.drawable.bg_bottom_avatar)
                rootView.addView(borderView, borderParams)
            }
            return rootView
        }

        override fun onAddNextData() {
            addNextDataDelay()
        }
    }

    private fun addNextDataDelay() {
        val runnable = Runnable { recycleAddData() }
        // Waits 1000 ms before adding the next avatar.
        Handler_.getInstance().postDelayed(runnable, 1000)
    }

    private fun recycleAddData() {
        barrageView!!.addData(getDataFromSource(), true)
    }

    private fun getDataFromSource(): Any {
        // The index is post-incremented and taken modulo the list size, so it wraps around the
        // list.
        val data = datasource[currentIndex++ % datasource.size]
        return data
    }
}
