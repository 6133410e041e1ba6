/*
 * Plays the videos of the visible rows when a RecyclerView stops scrolling, and sends page scroll
 * start and end events with the vertical offset through DataTrack. The caller attaches
 * scrollChangeListener; the shared args map goes with both events, and its offsetY entry is
 * overwritten for each event.
 */
package com.alibaba.wireless.cyber.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.video.widgetnode.HVideoView

/**
 * 视频滚动播放帮助类
 */
class VideoViewHelper {
    // 滚动停止时播放可见区域内的视频，并上报滑动的开始、结束及偏移量
    val scrollChangeListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Summed over one scroll and reset once reported at idle; for example dy values 30, 45 and
        // -10 report "65".
        var dySum = 0//记录递增上下偏移量
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            dySum += dy
            super.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val manager = recyclerView.layoutManager
                changeViewWhileScorll(manager)
                args["offsetY"] = dySum.toString() + ""// 视频Item偏移量记录
                DataTrack.getInstance().pageScrollEnd("", args)//页面滑动结束
                dySum = 0
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // A drag always reports an offset of "0" at its start.
                args["offsetY"] = "0"
                DataTrack.getInstance().pageScrollStart("", args)//页面滑动开始
            }
        }
    }
    var args: MutableMap<String, String> = HashMap()

    private fun changeViewWhileScorll(layoutManager: RecyclerView.LayoutManager?) {
        val isLinear = layoutManager is LinearLayoutManager
        val isStaggered = layoutManager is StaggeredGridLayoutManager
        // For a staggered grid only the first span's first and last positions bound the range,
        // which is walked inclusively.
        var start = if (isLinear) layoutManager.findFirstVisibleItemPosition()
        else if (isStaggered) {
            layoutManager.findFirstVisibleItemPositions(null)[0]
        } else -1
        var end = if (isLinear) layoutManager.findLastVisibleItemPosition()
        else if (isStaggered) {
            layoutManager.findLastVisibleItemPositions(null)[0]
        } else -1
        // Unknown layout managers or an empty list give -1, so the loop is skipped.
        if (layoutManager != null && start >= 0 && end >= 0) {
            while (start <= end) {
                val view = layoutManager.findViewByPosition(start)
                // Positions without a laid-out view return null and are passed over.
                if (view != null) {
                    val video = view.findViewById<HVideoView>(HVideoView.VIEW_ID)
                    video?.playVideoWhileScollStop()
                }
                start++
            }
        }
    }
}
