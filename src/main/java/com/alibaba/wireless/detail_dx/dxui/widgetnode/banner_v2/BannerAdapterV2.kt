/*
 * Drives a product banner carousel in a RecyclerView, where each page shows an image and pages
 * with a video URL also host one shared video player that moves between holders. Binding loads the
 * image and clears video leftovers from recycled holders. Attaching a page creates the player the
 * first time or switches its source, wraps it in a rounded frame inside the holder, and wires the
 * play, mute and image click handlers. Detaching pauses playback, and the parent lifecycle hooks
 * pause, destroy or re-apply mute. Shared fields such as curIndex, the current video ids, the
 * exposure flags, videoMute and progressTextView carry state between holders and tracking calls.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bizserviceimp.VideoPlayRealtimeTrack
import com.alibaba.wireless.detail_dx.bottombar.view.RoundFrameLayout
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.video.player.AbsVideoView
import com.alibaba.wireless.video.player.AliVideoView
import com.taobao.phenix.intf.Phenix
import com.taobao.phenix.intf.event.SuccPhenixEvent
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView

class BannerAdapterV2(list: List<BannerItem>)
    : BaseBannerAdapter(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.detail_banner_view_item_v3, null)
        // Inflating with a null root applies no layout params, so the item is set to fill the
        // pager page explicitly.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BannerItemHolder(view)
    }


    /**
     * Only BannerItemHolder is bound; the video player itself is attached in
     * onViewAttachedToWindow, not here.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val data = mData[position]
        if (viewHolder is BannerItemHolder) {
            addGotoCustom(viewHolder.itemView as ViewGroup, position)
            val imageService: ImageService = ServiceManager.get(ImageService::class.java)
            imageService.bindImage(viewHolder.image, data.imgUrl)
            viewHolder.image.scaleType = ImageView.ScaleType.CENTER_CROP
            // A null or empty videoUrl marks an image-only page.
            val hasVideo = !TextUtils.isEmpty(data.videoUrl)
            //防止ViewHolder复用布局
            viewHolder.muteIcon.visibility = if (hasVideo) View.VISIBLE else View.GONE
            viewHolder.playIcon.visibility = if (hasVideo) View.VISIBLE else View.GONE
            // A recycled holder may still contain the rounded video frame from an earlier video
            // page, so it is removed and all video controls are hidden.
            if (!hasVideo) {
                //防止ViewHolder 复用视频布局
                val videoView = viewHolder.container.findViewById<View>(R.id.image_banner_video_view)
                videoView?.let {
                    viewHolder.container.removeView(videoView)
                }
                viewHolder.videoTime.visibility = View.GONE
                viewHolder.muteIcon.visibility = View.GONE
                viewHolder.playIcon.visibility = View.GONE
                // Image-only click reports a "bigimage" click event with the offerId, then
                // forwards the click to the item listener.
                viewHolder.image.setOnClickListener { v: View ->
                    object : HashMap<String?, String?>() {
                        init {
                            put("offerId", mMainImagerVM!!.offerInfoModel?.offerId.toString())
                        }
                    }.also { DetailUTHelper.commitClickEvent(v.context, "bigimage", it) }
                    // adapterPosition is read at click time, so the listener gets the holder's
                    // current position rather than the one captured at bind.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onItemClick(
                                viewHolder.adapterPosition, false, "")
                    }
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.layoutPosition
        // layoutPosition can be outside the data range once a holder leaves the layout, so it is
        // checked before indexing.
        if (position >= 0 && position < mData.size) {
            if (!TextUtils.isEmpty(mData[position].videoUrl)) {
                pauseVideo(holder)
            }
        }
    }

    override fun onViewAttachedToWindow(viewHolder: RecyclerView.ViewHolder) {
        // Expects every holder to be a BannerItemHolder; the cast throws for any other holder
        // type.
        viewHolder as BannerItemHolder
        super.onViewAttachedToWindow(viewHolder)
        val position =  viewHolder.layoutPosition
        // curIndex follows the most recently attached page, and trackVideoExpose reads the item
        // from it.
        curIndex = position
        val hasVideo = !TextUtils.isEmpty(mData[position].videoUrl)
        val bannerItem = mData[position]
        if (hasVideo) {
            // One player is shared by all video pages. The first video attach creates it; later
            // attaches with a different tag only swap the source, and a matching tag keeps the
            // loaded video.
            if (mAliVideoView == null) {
                mAliVideoView = genAliVideoView(
                        viewHolder.videoTime,
                        bannerItem.videoUrl,
                        bannerItem.imgUrl, viewHolder.playIcon as View
                )
            } else {
                //防止ViewHolder 复用 切换视频
                if (currentVideoIndex != bannerItem.tag) {
                    changeVideo(bannerItem.videoUrl)
                    currentVideoIndex = bannerItem.tag
                }
            }
            // Nulls become empty strings so the tracking params for these ids are never null.
            currentVideoUrl = if( bannerItem.videoUrl == null ) "" else bannerItem.videoUrl
            currentVideoId = if( bannerItem.videoId == null ) "" else bannerItem.videoId
            currentVideoContentId = if( bannerItem.contentId == null ) "" else bannerItem.contentId
            // Resetting both flags lets the play and effective-play events fire once more after
            // each attach.
            videoHasExposePlay = false
            videoHasExposeProgress = false


            //移除添加video布局
            registerVideoEvent(viewHolder)
            val videoParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A view can have only one parent, so the player is taken out of its previous frame
            // before being added again; addView would throw otherwise.
            if (mAliVideoView!!.view.parent != null) {
                (mAliVideoView!!.view.parent as ViewGroup).removeView(mAliVideoView!!.view)
            }
            // Drops any stale video frame on this holder so the container holds at most one.
            viewHolder.container.findViewById<View>(R.id.image_banner_video_view)?.let {
                viewHolder.container.removeView(it)
            }
            val roundFrameLayout = RoundFrameLayout(mAliVideoView!!.view.context)
            roundFrameLayout.addView(mAliVideoView?.view)
            roundFrameLayout.id = R.id.image_banner_video_view
            // Index 2 places the frame after the container's first two children in drawing order;
            // the container must already have at least two children or addView throws.
            viewHolder.container.addView(roundFrameLayout, 2, videoParams)
            //管理播放小按钮
            viewHolder.playIcon.visibility = View.VISIBLE
            // The mute icon reflects the shared videoMute flag, so the choice carries over between
            // pages.
            if (videoMute) {
                viewHolder.muteIcon.setBackgroundResource(R.drawable.video_icon_muted)
            } else {
                viewHolder.muteIcon.setBackgroundResource(R.drawable.video_icon_not_muted)
            }
            //播放按钮
            viewHolder.playIcon.setOnClickListener { v: View? ->
                trackPlayVideo("video_manual_play")
                if (mAliVideoView != null && mAliVideoView!!.view != null) {
                    mAliVideoView!!.view.visibility = View.VISIBLE
                }
                viewHolder.playIcon.visibility = View.GONE
                mAliVideoView?.play()
            }
            // The player stays invisible with the play icon shown, so the image remains visible
            // until the user presses play.
            if (mAliVideoView != null && mAliVideoView!!.view != null) {
                mAliVideoView!!.view.visibility = View.INVISIBLE
            }
            viewHolder.playIcon.visibility = View.VISIBLE
            //声音按钮
            viewHolder.muteIcon.setOnClickListener { v: View? ->
                if (mAliVideoView!!.isMuted) {
                    // Each tap toggles the player's mute and stores it in videoMute, which later
                    // attaches and onParentResume apply again.
                    mAliVideoView!!.isMuted = false
                    videoMute = false
                    viewHolder.muteIcon.setBackgroundResource(R.drawable.video_icon_not_muted)
                } else {
                    mAliVideoView!!.isMuted = true
                    videoMute = true
                    viewHolder.muteIcon.setBackgroundResource(R.drawable.video_icon_muted)
                }
            }
            //点击图片将播放暂停视频
            viewHolder.image.setOnClickListener { v: View? ->
                trackPlayVideo("banner_playVideo")
                // On a video page, tapping the image pauses playback, shows the play icon and
                // still forwards the click.
                mAliVideoView?.pause()
                viewHolder.playIcon.visibility = View.VISIBLE
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(
                            viewHolder.adapterPosition, false, "")
                }
            }
            //视频时长
            progressTextView = viewHolder.videoTime
            // A video exposure event is sent on every attach of a video page.
            trackVideoExpose("od_banner_video_expo")
        } else {
            // Non-video pages only hide the time and play controls here; the frame itself is
            // removed during binding.
            viewHolder.videoTime.visibility = View.GONE
            viewHolder.playIcon.visibility = View.GONE
        }
    }

    /**
     * Does nothing for an empty URL or before the player exists; otherwise it releases the current
     * stream on the TaoLiveVideoView and points it at the new path.
     */
    private fun changeVideo(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            if (mAliVideoView != null) {
                val videoView = mAliVideoView!!.view as TaoLiveVideoView
                videoView.setFirstRenderTime()
                videoView.release()
                videoView.setVideoPath(url)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes straight from the item's type field.
        return mData[position].type
    }

    /**
     * A null holder is accepted from onParentDetachedToWindow; then only the player is paused and
     * no icon changes.
     */
    private fun pauseVideo(holder: RecyclerView.ViewHolder?) {
        if (holder is BannerItemHolder) {
            holder.playIcon.visibility = View.VISIBLE
        }
        if (mAliVideoView != null && mAliVideoView!!.isPlaying) {
            mAliVideoView?.pause()
        }
    }

    private fun destroyVideo() {
        if (mAliVideoView != null) {
            if (isVideoAutoPlay) {
                // For auto-play, an extra event carrying the play time is sent when currentTime is
                // at least 3 before the player is destroyed.
                if (mAliVideoView!!.currentTime >= 3) {
                    trackPlayVideo(
                            "video_auto_play_after_3", mAliVideoView!!.currentTime
                    )
                }
            }
            mAliVideoView!!.destroy()
        }
    }

    /**
     * Returns the existing player unchanged when one exists; otherwise it builds a muted player
     * with no controls and sets the cover image asynchronously once Phenix loads it.
     */
    private fun genAliVideoView(
            progressTextView: TextView,
            videoUrl: String?,
            videoCover: String?,
            playButton: View?
    ): AliVideoView? {
        val context = progressTextView.context
        if (mAliVideoView == null && progressTextView.context != null) {
            var trackInfo1: HashMap<String, String>? = null
            // Click tracking args for "videoPlay" are passed when track info exists, otherwise
            // null.
            if (mMainImagerVM?.getTrackInfo() != null) {
                val trackInfo = mMainImagerVM?.getTrackInfo()
                if (trackInfo != null) {
                    trackInfo1 = trackInfo.getClickArgs("videoPlay")
                }
            }
            val videoPathFinal = videoUrl
            mAliVideoView = AliVideoView(
                    context, videoPathFinal, false, false, trackInfo1
            )
            mAliVideoView!!.setControls(false)
            mAliVideoView!!.setMuted(true)
            Phenix.instance().load(videoCover)
                    .succListener { succPhenixEvent: SuccPhenixEvent? ->
                        (mAliVideoView?.view as TaoLiveVideoView)
                                .setCoverImg(
                                    succPhenixEvent?.getDrawable(), true )
                        false
                    }
                    .fetch()
        }
        return mAliVideoView
    }

    /**
     * The listener is replaced on every video attach, so callbacks always update the icons of the
     * most recently attached holder.
     */
    private fun registerVideoEvent(viewHolder: BannerItemHolder) {
        mAliVideoView!!.setOnVideoStatusListener(object : AbsVideoView.IOnVideoStatusListener {
            override fun onPrepared() {}
            override fun onFirstFrameRendered() {}
            override fun onStart() {
                // The play event is sent only on the first start after an attach.
                if (!videoHasExposePlay) {
                    videoHasExposePlay = true
                    trackVideoExpose("od_banner_video_play")
                }

                viewHolder.playIcon.visibility = View.GONE
                viewHolder.gotoCustom.visibility = View.GONE
                // Realtime play tracking runs only when the locator supplies the service and the
                // offer model is present.
                val videoPlayRealtimeTrack: VideoPlayRealtimeTrack? = ODServiceLocator.getInstance().get(VideoPlayRealtimeTrack::class.java)
                videoPlayRealtimeTrack?.let {
                    if (mMainImagerVM?.offerInfoModel != null) {
                        videoPlayRealtimeTrack.execute(
                            mMainImagerVM?.offerInfoModel?.offerId, "", mMainImagerVM?.videoId
                        )
                    }
                }
            }

            override fun onPause() {
                viewHolder.playIcon.visibility = View.VISIBLE
                viewHolder.gotoCustom.visibility = View.VISIBLE
            }

            override fun onError(errorCode: Long) {
                ToastUtil.showToast("该视频不能播放")
            }

            override fun onTimeUpdate(currentTime: Long) {
                if (!videoHasExposeProgress) {
                    // The effective-play event fires once, when currentTime first reaches 5.
                    if (currentTime >= 5) {
                        trackVideoExpose("od_banner_effective_video_play")
                        videoHasExposeProgress = true
                    }
                }
                // Formats mm:ss with zero padding. For example, 75 gives m=1 and s=15, so the
                // label is "01:15"; minutes above 99 simply print wider.
                val s = currentTime % 60
                val m = currentTime / 60
                val stringBuilder = StringBuilder()
                if (m > 9) {
                    stringBuilder.append(m)
                } else {
                    stringBuilder.append("0").append(m)
                }
                stringBuilder.append(":")
                if (s > 9) {
                    stringBuilder.append(s)
                } else {
                    stringBuilder.append("0").append(s)
                }
                if(progressTextView != null){
                    progressTextView!!.setText(stringBuilder)
                }

            }

            override fun onBufferEnd() {}
            override fun onStalled() {}
            // On completion the play icon is shown again so the user can replay.
            override fun onComplete() {
                trackVideoExpose("od_banner_video_complete")
                viewHolder.playIcon.visibility = View.VISIBLE
            }
        })
    }


    private fun trackVideoExpose(eventName: String) {
        val params: MutableMap<String, String?> = HashMap()
        // When curIndex is outside the data, item is null and videoType is sent as null.
        val item = if (mData.size > curIndex) mData[curIndex] else null
        params["videoType"] = item?.videoType
        // toString on a missing offerId yields the text "null", not a null value.
        params["offerId"] = mMainImagerVM?.offerInfoModel?.offerId.toString()
        params["content_id"] = currentVideoContentId
        params["videoId"] = currentVideoId
        DetailUTHelper.commitExposureEvent(eventName, params)
    }

    /**
     * A bare holder with no binding logic in this adapter.
     */
    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onParentAttachedToWindow() {}
    /**
     * Pauses playback when the parent leaves the window, without touching any holder.
     */
    override fun onParentDetachedToWindow() {
        pauseVideo(null)
    }

    /**
     * Destroys the shared player when the parent is destroyed.
     */
    override fun onParentDestroy() {
        destroyVideo()
    }

    override fun onParentResume() {
        // Re-applies the stored mute choice to the player on resume.
        mAliVideoView?.let {
            it.isMuted = videoMute
        }
    }
}
