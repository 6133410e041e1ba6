/*
 * Shows a horizontal strip of small round avatar images that keeps cycling through a list of image
 * URLs. setData seeds the BarrageView with the first three URLs, then a post delayed by 1000 ms
 * adds the next one. The barrage calls onAddNextData to ask for more, which schedules the next
 * post, so the loop runs for as long as the barrage keeps asking. currentIndex wraps around the
 * list, so the URLs repeat in order.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.widget.barrage.BarrageView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.taobao.uikit.extend.feature.view.TUrlImageView

class BottomAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var barrageView: BarrageView? = null
    /**
     * URL list read by getDataFromSource; setData replaces it.
     */
    private var datasource: List<String>? = ArrayList()

    var currentIndex = 0

    init {
        initBarrage()
    }

    private fun initBarrage() {
        barrageView = BarrageView(context)
        barrageView?.setItemSpacingDp(DisplayUtil.dipToPixel(-8f))
        barrageView?.setMaxItemCount(3)
        barrageView?.setAnimationDurationMs(1000);
        barrageView?.setOrientation(LinearLayout.HORIZONTAL)
        barrageView?.setInitWidth(48)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(barrageView, layoutParams)
    }

    public fun setData(dataList: List<String>) {
        // Lists with fewer than three URLs are ignored, since exactly three items are seeded
        // directly below.
        if (dataList.size < 3) {
            return
        }
        datasource = dataList
        barrageView!!.initDatas(null, barrageCreator)
        var v1 = barrageCreator.onCreateItemView(context, datasource!!.get(0))
        var v2 = barrageCreator.onCreateItemView(context, datasource!!.get(1))
        var v3 = barrageCreator.onCreateItemView(context, datasource!!.get(2))

        barrageView?.addView(v1)
        barrageView?.addView(v2)
        barrageView?.addView(v3)

        barrageView?.setInitPosition(1000)
        // The next URL fetched is index 3, the first one not already shown.
        currentIndex = 3
        addNextDataDelay()
    }

    private val barrageCreator = object : BarrageView.BarrageListener {
        override fun onCreateItemView(context: Context, data: Any): View {
            // Each item is a 20 dp RoundFrameLayout with setRadius(10). The image is stretched to
            // fill it with FIT_XY, and an overlay view with bg_bottom_avatar is added after the
            // image, so it is drawn on top.
            var layoutParams = ViewGroup.LayoutParams(DisplayUtil.dipToPixel(20f), DisplayUtil.dipToPixel(20f))
            var container = RoundFrameLayout(context)
            container.setRadius(10)
            container.setLayoutParams(layoutParams)
            // Data that is not a String yields an empty container.
            if (data is String) {
                var view = TUrlImageView(context)
                var iconImageParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                view.scaleType = ImageView.ScaleType.FIT_XY
                view.setLayoutParams(iconImageParams)
                view.setImageUrl(data)
                container.addView(view)

                var vgView = View(context)
                var vgParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                vgView.setBackgroundResource(R.drawable.bg_bottom_avatar)
                container.addView(vgView, vgParams)
            }
            return container
        }

        // The barrage calls this when it wants another item, which keeps the cycle going.
        override fun onAddNextData() {
            addNextDataDelay()
        }

    }

    internal fun addNextDataDelay() {
        var runnable = object : Runnable {
            override fun run() {
                recycleAddData()
            };
        }
        // Adds the next avatar 1000 ms after this call.
        Handler_.getInstance().postDelayed(runnable, 1000)
    }

    private fun recycleAddData() {
        barrageView!!.addData(getDataFromSource(), true)
    }

    private fun getDataFromSource(): Any {
        // Post-increment plus modulo wraps the index: for a 4-item list the items added after
        // seeding are 3, 0, 1, 2, 3 and so on.
        var data = datasource!!.get(currentIndex++ % datasource!!.size)
        return data
    }

}
