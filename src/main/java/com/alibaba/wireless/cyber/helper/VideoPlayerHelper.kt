/*
 * Starts autoplay of one live-video card in a RecyclerView when scrolling comes to rest on Wi-Fi,
 * and reports playback metrics through AppMonitor. The caller attaches scrollChangeListener to the
 * list, and on idle it calls changeViewWhileScroll, which picks the first completely visible item
 * and asks its AliLiveImageViewDX3 to play. The playback callbacks update shared state:
 * currentPlayingPosition, playCount and the summed playTime. destroy() commits the play count and
 * total time, so it belongs at the end of the list's life.
 */
package com.alibaba.wireless.cyber.helper

import android.os.Build

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.mtl.appmonitor.AppMonitor
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.Measure
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.alibaba.wireless.util.AliNetworkUtils
import com.alibaba.wireless.video.player.video.AliLiveImageViewDX3
import com.alibaba.wireless.video.player.video.IAliLiveVideoCallback

class VideoPlayerHelper{
  /**
   * -1 means nothing is playing; it is compared with the newly settled position so that settling
   * on the same item again does not restart playback.
   */
  private var currentPlayingPosition = -1
  // 播放次数自增
  private var playCount = 0
  /**
   * Total milliseconds summed from each start-to-stop interval; it is only reported by destroy().
   */
  private var playTime:Long = 0

  // 滚动结束时，找到屏幕中第一个完整可见的view，播放其中的视频
  val scrollChangeListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        val manager = recyclerView.layoutManager
        changeViewWhileScroll(manager)
      }
    }
  }

  fun destroy(){
    uploadTotalTime(playCount, playTime)
  }

  private fun changeViewWhileScroll(layoutManager: RecyclerView.LayoutManager?) {
    // Off Wi-Fi the scroll is ignored and no state changes.
    if(!AliNetworkUtils.isWiFi()){
      return
    }

    var positions = intArrayOf()
    // Layout managers not matched below fall back to currentPlayingPosition, which makes the
    // equality check return early.
    val visiblePosition: Int = when (layoutManager) {
      is LinearLayoutManager ->{
        layoutManager.findFirstCompletelyVisibleItemPosition()
      }
      is GridLayoutManager ->{
        layoutManager.findFirstCompletelyVisibleItemPosition()
      }
      is StaggeredGridLayoutManager ->{
        positions = layoutManager.findFirstCompletelyVisibleItemPositions(null)
        // positions holds one entry per span; index 0 is the first column, and index 1 is used as
        // a fallback below.
        positions[0]
      }
      else -> currentPlayingPosition
    }
    if(visiblePosition == currentPlayingPosition){
      return
    }

    // The one-element arrays let the callbacks, which run later, write the times; startTime is
    // taken before the play request, so the gap to startPlayTime is the startup delay.
    val startTime = System.currentTimeMillis()
    val startPlayTime = longArrayOf(0)
    val finishPlayTime = longArrayOf(0)
    try {
      // A position with no laid-out view, such as -1, ends the attempt here.
      val view = layoutManager?.findViewByPosition(visiblePosition) ?: return
      val firstLiveImageView = view.findViewById<AliLiveImageViewDX3>(AliLiveImageViewDX3.VIEW_ID)
      var liveImageView = firstLiveImageView
      val nextView = if (positions.size > 1) {
        val nextView = layoutManager?.findViewByPosition(positions[1])
        nextView?.findViewById<AliLiveImageViewDX3>(AliLiveImageViewDX3.VIEW_ID)
      } else null
      // 第一个可见位置没有视频时，改用第二列的位置
      var cardPosition = visiblePosition
      // Only a staggered grid with at least two spans can switch to the second column's card.
      if (firstLiveImageView==null && positions.size > 1) {
        cardPosition = positions[1]
        layoutManager?.findViewByPosition(cardPosition)
        liveImageView = nextView
      }
      if (liveImageView != null) {
        liveImageView.priority = 1
        liveImageView.cardPosition = cardPosition
        liveImageView.cardType = null
        liveImageView.playVideoIfNecessary(object : IAliLiveVideoCallback {
          override fun onVideoStart() {
            // This records visiblePosition even when the second column's card is the one playing.
            currentPlayingPosition = visiblePosition
            startPlayTime[0] = System.currentTimeMillis()
            uploadPlayTimeDiff(startTime, startPlayTime[0])

            this@VideoPlayerHelper.playCount +=1
          }

          override fun onVideoStop() {
            currentPlayingPosition = -1
            finishPlayTime[0] = System.currentTimeMillis()
            // For example, a start at 1000 and a stop at 4500 add 3500 ms to playTime.
            val interval = finishPlayTime[0] - startPlayTime[0]
            playTime+=interval
          }

          override fun onVideoRequestAccept() {

          }

        })
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * The measure set is registered again on every call, then both raw timestamps are committed with
   * the device model as the only dimension.
   */
  private fun uploadPlayTimeDiff(startTime: Long, finishTime: Long) {
    val model = Build.MODEL

    // custom define
    val dimensionSet = DimensionSet.create()
    dimensionSet.addDimension("modelType")
    val measureSet = MeasureSet.create()
    measureSet.addMeasure(createMeasureWithRange("startTime"))
    measureSet.addMeasure(createMeasureWithRange("finishTime"))
    AppMonitor.register("Live", "videoPlayTimeDiff", measureSet, dimensionSet)

    // upload
    val dimensionValueSet = DimensionValueSet.create()
    dimensionValueSet.setValue("modelType", model)

    val measureValueSet = MeasureValueSet.create()
    measureValueSet.setValue("startTime", startTime.toDouble())
    measureValueSet.setValue("finishTime", finishTime.toDouble())
    AppMonitor.Stat.commit("Live", "videoPlayTimeDiff", dimensionValueSet, measureValueSet)
  }

  // 上报总时长
  private fun uploadTotalTime(count: Int, playTime: Long) {
    // custom define
    val dimensionSet = DimensionSet.create()
    // No dimensions are registered, so the commit below sends an empty DimensionValueSet with just
    // the two measures.
    val measureSet = MeasureSet.create()
    measureSet.addMeasure(createMeasureWithRange("playCount"))
    measureSet.addMeasure(createMeasureWithRange("time"))
    AppMonitor.register("Live", "listVideoPlayCount", measureSet, dimensionSet)

    // upload
    val dimensionValueSet = DimensionValueSet.create()

    val measureValueSet = MeasureValueSet.create()
    measureValueSet.setValue("playCount", count.toDouble())
    measureValueSet.setValue("time", playTime.toDouble())
    AppMonitor.Stat.commit("Live", "listVideoPlayCount", dimensionValueSet, measureValueSet)
  }

  private fun createMeasureWithRange(name: String): Measure {
    val time = Measure(name)
    // The range accepts any non-negative value.
    time.setRange(0.0, Double.MAX_VALUE)
    return time
  }
}
