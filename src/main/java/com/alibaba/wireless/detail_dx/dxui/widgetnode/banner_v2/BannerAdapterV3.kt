/*
 * Drives a product-detail banner pager of images in which one video player, kept in mAliVideoView,
 * is reused by whichever page holds a video. onBindViewHolder only binds pictures and cleans up
 * image-only pages, while onViewAttachedToWindow runs the video logic for the page that becomes
 * visible: it creates or swaps the player, moves it into that page with attachVideo, and wires the
 * play, mute and pause controls. curIndex, curHolder, the current video ids and the
 * once-per-attachment exposure flags are shared by the player callbacks and the tracking methods.
 * The parent lifecycle hooks pause, hand off, reattach, re-mute or destroy that same player.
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
import com.alibaba.wireless.detail_nested.Event.MainVideoDismissEvent
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.video.player.AbsVideoView
import com.alibaba.wireless.video.player.AliVideoView
import com.alibaba.wireless.video.util.NetWorkUtil
import com.taobao.phenix.intf.Phenix
import com.taobao.phenix.intf.event.SuccPhenixEvent
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView

import de.greenrobot.event.EventBus

class BannerAdapterV3 constructor(list: List<BannerItem>) : BaseBannerAdapter(list) {

    /**
     * Holder most recently attached to the window; attachVideo targets it when a video completes
     * or the parent is reattached.
     */
    private var curHolder: BannerItemHolder? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null root drops the layout root's own layout_ attributes, so
        // MATCH_PARENT params are set by hand below to make each page fill the pager.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.detail_banner_view_item_v3, null)
        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = layoutParams
        return BannerItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The list element is nullable here; the data!! below throws if an entry is null.
        var data = mData[position]
        if (holder is BannerItemHolder) {
            addGotoCustom(holder.itemView as ViewGroup, position)
            (ServiceManager.get(ImageService::class.java) as ImageService).bindImage(holder.image, data!!.imgUrl)

            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP)
            // Holders are recycled, so an image-only page may still contain the player wrapper (id
            // image_banner_video_view) that attachVideo added earlier; it is removed and the video
            // controls are hidden. Video pages get no controls here; onViewAttachedToWindow wires
            // them.
            if (TextUtils.isEmpty(data.videoUrl)) {
                val oldVideoView: View? =
                    holder.container.findViewById(R.id.image_banner_video_view)
                oldVideoView?.let { holder.container.removeView(it) }
                holder.videoTime.visibility = View.GONE
                holder.muteIcon.visibility = View.GONE
                holder.playIcon.visibility = View.GONE
                // The offerId value goes through toString() after a safe call, so a missing offer
                // is sent as the text "null". mMainImagerVM!! throws if the view model is unset
                // when the user taps.
                holder.image.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View) {
                        DetailUTHelper.commitClickEvent(
                            view.context,
                            "bigimage",
                            object : HashMap<String, String>() {
                                init {
                                    put(
                                        "offerId",
                                        mMainImagerVM!!.offerInfoModel?.offerId.toString()
                                    )
                                }
                            })
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onItemClick(
                                holder.adapterPosition,
                                false,
                                ""
                            )
                        }
                    }
                })
            }
        }


    }

    /**
     * Reuses the existing TaoLiveVideoView: it releases the current stream and sets the new path.
     * An empty url or a missing player makes this a no-op. The cast throws if the player's view is
     * some other type.
     */
    fun changeVideo(url: String) {
        if (!TextUtils.isEmpty(url) && null != mAliVideoView) {
            val aliVideoView: TaoLiveVideoView = mAliVideoView!!.view as TaoLiveVideoView
            aliVideoView.setFirstRenderTime()
            aliVideoView.release()
            aliVideoView.setVideoPath(url)
        }
    }

    /**
     * onCreateViewHolder ignores this type, so every type inflates the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        val bannerItem: BannerItem = mData[position]
        return bannerItem.type
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // The unchecked cast throws for any holder that is not a BannerItemHolder.
        val viewHolder = holder as BannerItemHolder
        super.onViewAttachedToWindow(holder)
        curIndex = viewHolder.layoutPosition
        curHolder = viewHolder
        // On an image page the shared player may still be playing from the previous page, so it is
        // paused. Returning here skips all of the video wiring below.
        if (TextUtils.isEmpty(mData!![curIndex]!!.videoUrl)) {
            if (null != mAliVideoView) {
                mAliVideoView!!.pause()
            }
            if (null != curHolder) {
                curHolder!!.videoTime.visibility = View.GONE
            }
            holder.playIcon.visibility = View.GONE
            return
        }
        val item = mData!![curIndex]
        // First video page: the cover is sized to a square of screen width. Autoplay happens only
        // on Wi-Fi; otherwise the page shows its play and mute icons and waits for a tap.
        if (null == mAliVideoView) {
            val imagePath = imageService!!.optimizeUrl(
                item!!.imgUrl, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenWidth(),
                holder.image
            )
            mAliVideoView =
                genAliVideoView(holder.videoTime, item.videoUrl!!, imagePath!!, holder.playIcon)
            if (NetWorkUtil.isWiFiActive(holder.itemView.context)) {
                if (null != mAliVideoView) {
                    mAliVideoView!!.play()
                }
            } else {
                showDefaultView(holder)
            }
        } else {
            // The tag is compared with currentVideoIndex to tell whether this page's video is
            // already loaded. A different tag swaps the source and shows the play icon without
            // autoplay.
            if (currentVideoIndex != item!!.tag) {
                changeVideo(item.videoUrl!!)
                currentVideoIndex = item.tag
                showDefaultView(holder)
            } else {
                // Keep playing if the video was playing before the parent was detached
                if (continuePlay) {
                    continuePlay = false
                    return
                } else {
                    showDefaultView(holder)
                }
            }
        }
        // A null field is stored as an empty string. Resetting the two flags lets the play and
        // effective-play exposures fire again, once for this attachment.
        currentVideoUrl = item.videoUrl ?: ""
        currentVideoId = item.videoId ?: ""
        currentVideoContentId = item.contentId ?: ""
        videoHasExposePlay = false
        videoHasExposeProgress = false
        // Replaces the player's listener so its callbacks update this holder's views.
        registerVideoEvent(holder)
        // The icon follows videoMute, the adapter-wide preference. A freshly created player starts
        // muted regardless (see genAliVideoView).
        if (videoMute) {
            holder.muteIcon.setBackgroundResource(R.drawable.video_icon_muted)
        } else {
            holder.muteIcon.setBackgroundResource(R.drawable.video_icon_not_muted)
        }
        attachVideo(holder)
        // showDefaultView made the player INVISIBLE, so the player is shown again before it plays.
        holder.playIcon.setOnClickListener(View.OnClickListener {
            trackPlayVideo("video_manual_play")
            if (mAliVideoView?.view != null) {
                mAliVideoView?.view?.visibility = View.VISIBLE
            }
            holder.playIcon.visibility = View.GONE
            mAliVideoView?.play()
        })
        // The new state is saved to videoMute so that later pages and onParentResume apply it.
        // mAliVideoView!! throws if the player has been cleared.
        holder.muteIcon.setOnClickListener(View.OnClickListener {
            if (mAliVideoView!!.muted) {
                mAliVideoView!!.muted = false
                videoMute = false
                trackMuteIconClick("video_cancel_mute_click")
                holder.muteIcon.setBackgroundResource(R.drawable.video_icon_not_muted)
            } else {
                mAliVideoView!!.muted = true
                videoMute = true
                trackMuteIconClick("video_mute_click")
                holder.muteIcon.setBackgroundResource(R.drawable.video_icon_muted)
            }
        })
        // 点暂停按钮
        holder.image.setOnClickListener(View.OnClickListener {
            trackPlayVideo("banner_playVideo")
            mAliVideoView?.pause()
            holder.playIcon.visibility = View.VISIBLE
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(
                    holder.adapterPosition,
                    false,
                    ""
                )
            }
        })
        // onTimeUpdate writes into progressTextView, so it is pointed at this page's time label.
        progressTextView = holder.videoTime
        trackVideoExpose("od_banner_video_expo")
    }

    private fun showDefaultView(holder: BannerItemHolder) {
        // 替换成视频的封面，让封面一直停留在视频的位置
        if (null != mAliVideoView && null != mAliVideoView!!.view) {
            // INVISIBLE rather than GONE keeps the player's layout size while it is hidden.
            mAliVideoView!!.view.visibility = View.INVISIBLE
        }
        holder.playIcon.visibility = View.VISIBLE
        holder.muteIcon.visibility = View.VISIBLE
    }

    private fun pauseVideo(holder: RecyclerView.ViewHolder?) {

        if (holder is BannerItemHolder) {
            holder.playIcon.visibility = View.VISIBLE
        }

        if (mAliVideoView != null && mAliVideoView!!.isPlaying) {
            mAliVideoView!!.pause()
        }
    }

    private fun destroyVideo(){
        if (mAliVideoView != null) {

            // The auto-play event is reported only when the auto-play flag is set and at least 3
            // time units had played before the player is destroyed.
            if (isVideoAutoPlay && mAliVideoView!!.getCurrentTime() >= 3) {
                trackPlayVideo("video_auto_play_after_3", mAliVideoView!!.getCurrentTime())
            }

            mAliVideoView!!.destroy()
        }
    }

    /**
     * 初始化视频组建
     */
    private fun genAliVideoView(
        videoTime: TextView,
        videoUrl: String,
        imgUrl: String,
        playIcon: View
    ): AliVideoView? {
        // A player is built only when none exists; otherwise the current one, or null when the
        // context is missing, is returned. A new player starts muted with controls off. Its cover
        // loads asynchronously through Phenix, and the success listener returns false.
        val context = videoTime.context
        if (null == mAliVideoView && null != videoTime.context) {
            val trackMap =
                if (mMainImagerVM?.trackInfo != null) (mMainImagerVM?.trackInfo?.getClickArgs("videoPlay")) else null
            mAliVideoView = AliVideoView(context, videoUrl, false,false, trackMap)
            mAliVideoView!!.setControls(false)
            mAliVideoView!!.muted = true
            Phenix.instance().load(imgUrl)
                .succListener { succPhenixEvent: SuccPhenixEvent? ->
                    (mAliVideoView?.view as TaoLiveVideoView).setCoverImg(
                        succPhenixEvent?.drawable, true
                    )
                    false
                }
                .fetch()
        }
        return mAliVideoView
    }

    /**
     * Each attach installs a new listener bound to the given holder, so callbacks from earlier
     * pages stop touching their views.
     */
    private fun registerVideoEvent(holder: BannerItemHolder) {
        mAliVideoView!!.setOnVideoStatusListener(object : AbsVideoView.IOnVideoStatusListener {
            override fun onError(errorCode: Long) {
                ToastUtil.showToast("该视频不能播放")
            }

            override fun onFirstFrameRendered() {

            }

            override fun onPrepared() {
            }

            override fun onStart() {
                // The flag limits the play exposure to one event per attachment, even across
                // pauses and restarts.
                if (!videoHasExposePlay) {
                    videoHasExposePlay = true
                    trackVideoExpose("od_banner_video_play")
                }
                (mAliVideoView?.view?.parent as ViewGroup).visibility = View.VISIBLE
                holder.playIcon.visibility = View.GONE
                holder.gotoCustom.visibility = View.GONE

                val videoPlayRealtimeTrack =
                    ODServiceLocator.getInstance().get(
                        VideoPlayRealtimeTrack::class.java
                    )
                // A realtime play record is sent only when the service is registered and an offer
                // model exists.
                if (videoPlayRealtimeTrack != null && null != mMainImagerVM) {
                    mMainImagerVM?.offerInfoModel?.let {
                        videoPlayRealtimeTrack.execute(
                            it.offerId,
                            "",
                            mMainImagerVM?.videoId
                        )
                    }

                }




            }

            override fun onPause() {
                holder.gotoCustom.visibility = View.VISIBLE
                holder.playIcon.visibility = View.VISIBLE
            }

            override fun onComplete() {
                trackVideoExpose("od_banner_video_complete")
                (mAliVideoView?.view?.parent as ViewGroup).visibility = View.GONE
                holder.playIcon.visibility = View.VISIBLE
                attachVideo(curHolder)
            }

            override fun onBufferEnd() {
            }

            override fun onStalled() {
            }

            override fun onTimeUpdate(time: Long) {
                // The effective-play event fires once, at the first update where time is at least
                // 5.
                if (!videoHasExposeProgress && time >= 5) {
                    trackVideoExpose("od_banner_effective_video_play")
                    videoHasExposeProgress = true
                }
                // Formats time as whole seconds into mm:ss with zero padding. For example, 125
                // gives "02:05", 9 gives "00:09", and 6000 gives "100:00" because minutes above 99
                // are not capped.
                val min = time / 60
                val s = time % 60

                val sb = StringBuilder()
                if (min > 9) {
                    sb.append(min)
                } else {
                    sb.append("0").append(min)
                }
                sb.append(":")
                if (s > 9) {
                    sb.append(s)
                } else {
                    sb.append("0").append(s)
                }
                progressTextView?.text = sb
            }
        })
    }

    /**
     * A null holder is ignored.
     */
    private fun attachVideo(holder: BannerItemHolder?) {
        if (null == holder) {
            return
        }
        // 这段逻辑，就是重新attach播放器的逻辑
        val oldParent = mAliVideoView!!.view.parent as ViewGroup?
        if (oldParent != null) {
            oldParent.visibility = View.GONE
            oldParent.removeView(mAliVideoView!!.view)
        }
        // The id is what onBindViewHolder searches for to strip the wrapper from image-only pages.
        val container = RoundFrameLayout(mAliVideoView!!.view.context).apply {
            addView(mAliVideoView?.view)
            id = R.id.image_banner_video_view
        }
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Inserting at index 2 requires holder.container to already hold at least two children;
        // fewer makes addView throw.
        holder.container.addView(container, 2, layoutParams)
    }

    /**
     * Nothing is sent without a view model. The size check keeps an out-of-range curIndex from
     * failing the lookup, leaving videoType null instead.
     */
    private fun trackMuteIconClick(eventId:String) {
        if(null != mMainImagerVM) {

            val hashMap: MutableMap<String, String?> = HashMap()
            val bannerItem = if (mData.size > curIndex) mData[curIndex] else null
            hashMap["offerId"] = mMainImagerVM?.offerInfoModel?.offerId.toString()
            hashMap["videoId"] = currentVideoId
            hashMap["content_id"] = currentVideoContentId
            hashMap["videoType"] = bannerItem?.videoType
            hashMap["scene"] = "od"
            DetailUTHelper.commitClickEvent(eventId, hashMap)
        }
    }

    /**
     * Unlike the mute tracker, this sends even without a view model, in which case offerId is the
     * text "null".
     */
    private fun trackVideoExpose(eventId: String) {
        val hashMap: MutableMap<String, String?> = HashMap()
        val bannerItem = if (mData.size > curIndex) mData[curIndex] else null
        hashMap["videoType"] = bannerItem?.videoType
        hashMap["offerId"] = mMainImagerVM?.offerInfoModel?.offerId.toString()
        hashMap["content_id"] = currentVideoContentId
        hashMap["videoId"] = currentVideoId
        hashMap["scene"] = "od"
        DetailUTHelper.commitExposureEvent(eventId, hashMap)
    }

    /**
     * Set only when the player is playing as the parent reattaches; onViewAttachedToWindow
     * consumes and clears it.
     */
    private var continuePlay = false

    override fun onParentAttachedToWindow() {
        // 判断之前，视频是否在播放，只有当视频播放的时候才更新保持播放状态
        mAliVideoView?.let {
            // Playback is recorded before reattaching, so the next onViewAttachedToWindow can keep
            // playing instead of resetting to the cover.
            if (mAliVideoView!!.isPlaying) {
                continuePlay = true
            }
        }

        // mData[curIndex]!! throws if that entry is null.
        if (TextUtils.isEmpty(mData[curIndex]!!.videoUrl)) {
            return
        }
        if (null != mAliVideoView) {
            attachVideo(curHolder)
        }
    }

    /**
     * A playing video is not paused when the parent detaches. The player, the current item, the
     * click listener and the index are posted in MainVideoDismissEvent, and the method returns.
     */
    override fun onParentDetachedToWindow() {
        mAliVideoView?.let {
            if (mAliVideoView!!.isPlaying) {
                trackVideoExpose("float_video_expose")
                EventBus.getDefault().post(
                    MainVideoDismissEvent(
                        mAliVideoView, mData!![curIndex], mOnItemClickListener, curIndex
                    )
                )
                return
            }
        }
        mAliVideoView?.let {
            if (!mAliVideoView!!.isPlaying) {
                mAliVideoView!!.pause()
            }
        }
    }

    override fun onParentDestroy() {
        destroyVideo()
    }

    override fun onParentResume() {
        // Re-applies the saved mute preference to the player when the parent resumes.
        mAliVideoView?.muted = videoMute
    }

    override fun getItemCount(): Int {
        return mData.size
    }


}
