/*
 * Feeds a RecyclerView of banner cells: square image cells for TYPE_IMAGE and a narrower end cell
 * for any other type, both chosen by each item's type field. When the item at position 0 has a
 * video URL, one lazily created AliVideoView, built from the MainImagerVM given through
 * setMainImageVM, is wrapped in a rounded layout and inserted into that cell. Other cells strip
 * that wrapper if a recycled holder still carries it. Clicks, manual plays and qualifying auto
 * plays are reported through DetailUTHelper, and item clicks go to an OnItemClickListener. The
 * owning view relays its lifecycle through onParentDetachedToWindow and onParentDestroy so the
 * shared player is paused and released.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.bizservice.IVideoPlayRealtimeTrack;
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator;
import com.alibaba.wireless.detail_dx.bizserviceimp.VideoPlayRealtimeTrack;
import com.alibaba.wireless.detail_dx.bottombar.view.RoundFrameLayout;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.photopicker.view.ODVideoView;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.video.player.AbsVideoView;
import com.alibaba.wireless.video.player.AliVideoView;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These values must match BannerItem's type field; any type other than TYPE_IMAGE is inflated
     * as the end cell.
     */
    public static final int TYPE_IMAGE = 141;
    public static final int TYPE_END = 142;
    /**
     * The adapter's own list: the constructor and update copy the caller's items into it, so later
     * changes to the caller's list are not seen.
     */
    private List<BannerItem> mData = new ArrayList<>();
    private ImageService imageService = ServiceManager.get(ImageService.class);

    /**
     * Gates the three-second auto-play report in destroyVideo.
     */
    private boolean isVideoAutoPlay;


    public BannerAdapter(List<BannerItem> data) {
        mData.addAll(data);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * Must be set before items are bound or clicked: video creation, tracking and image clicks
     * read it without a null check.
     */
    public void setMainImageVM(MainImagerVM mainImageVM) {
        this.mMainImagerVM = mainImageVM;
    }

    private MainImagerVM mMainImagerVM;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_banner_view_item_v2, null);
            // Image cells are 240 by 240 ap and the end cell is 65 ap wide at the same height.
            // Layout params are set by hand because inflating with a null parent drops the root's
            // own layout attributes.
            view.setLayoutParams(new ViewGroup.LayoutParams(DXScreenTool.ap2px(parent.getContext(), 240), DXScreenTool.ap2px(parent.getContext(), 240)));
            return new BannerItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_banner_view_item_empty_v2, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(DXScreenTool.ap2px(parent.getContext(), 65), DXScreenTool.ap2px(parent.getContext(), 240)));
            return new EmptyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        BannerItem item = mData.get(position);
        // End cells get no binding; only BannerItemHolder cells are filled.
        if (holder1 instanceof BannerItemHolder) {
            BannerItemHolder holder = (BannerItemHolder) holder1;
            imageService.bindImage(holder.image, item.imgUrl);
            // result is true when the item has no video, and it drives the icon visibility below.
            boolean result = TextUtils.isEmpty(item.videoUrl);
            holder.videoTime.setVisibility(result ? View.GONE : View.VISIBLE);
            holder.muteIcon.setVisibility(result ? View.GONE : View.VISIBLE);
            holder.playIcon.setVisibility(result ? View.GONE : View.VISIBLE);

            // Only position 0 can host the player. A video URL on any later item just gets its
            // icons hidden in the else branch.
            if (position == 0 && !result) {
                //第一个元素为视频
                if (mAliVideoView == null) {
                    // The player is created once and reused for every later bind of position 0.
                    mAliVideoView = genAliVideoView(holder.videoTime);
                }
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A View can have only one parent, so the player is detached from its previous
                // cell first. If that parent is the rounded wrapper, the wrapper is removed too,
                // so the old cell keeps no empty frame.
                if (mAliVideoView.getView().getParent() != null) {
                    ViewGroup parent = (ViewGroup) mAliVideoView.getView().getParent();
                    parent.removeView(mAliVideoView.getView());
                    if (parent.getId() == R.id.image_banner_video_view && parent.getParent() instanceof ViewGroup) {
                        ((ViewGroup) parent.getParent()).removeView(parent);
                    }
                }
                RoundFrameLayout round = new RoundFrameLayout(mAliVideoView.getView().getContext());
                round.setRadius(6);
                round.addView(mAliVideoView.getView());
                flp.setMargins(0, 0, DXScreenTool.ap2px(holder.container.getContext(), 6), 0);
                round.setId(R.id.image_banner_video_view);
                // Index 1 puts the wrapper after the container's first child and before the rest,
                // so in FrameLayout drawing order it covers that child while later children draw
                // over it. The id lets the else branch and the next bind find the wrapper.
                holder.container.addView(round, 1, flp);
                holder.playIcon.setVisibility(View.VISIBLE);
                //播放按钮点击
                holder.playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPlayVideo("video_manual_play");
                        mAliVideoView.getView().setVisibility(View.VISIBLE);
                        holder.playIcon.setVisibility(View.GONE);
                        mAliVideoView.play();
                    }
                });
                // The player stays invisible, still taking up its space, until the play icon is
                // tapped.
                mAliVideoView.getView().setVisibility(View.INVISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);

                //静音按钮点击
                holder.muteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the player's mute state and swaps the icon to match;
                        // genAliVideoView starts every player muted.
                        if (mAliVideoView.getMuted()) {
                            mAliVideoView.setMuted(false);
                            holder.muteIcon.setBackgroundResource(R.drawable.video_icon_not_muted);
                        } else {
                            mAliVideoView.setMuted(true);
                            holder.muteIcon.setBackgroundResource(R.drawable.video_icon_muted);
                        }
                    }
                });
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //视频单击
                        trackPlayVideo("banner_playVideo");
                        if (mOnItemClickListener != null) {
                            // getAdapterPosition is read at click time, so the reported position
                            // reflects changes made since binding.
                            mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });

            } else {
                // A recycled holder that once showed position 0 still contains the video wrapper,
                // so it is removed here.
                View view = holder.container.findViewById(R.id.image_banner_video_view);
                if (view != null) {
                    holder.container.removeView(view);
                }
                holder.videoTime.setVisibility(View.GONE);
                holder.muteIcon.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailUTHelper.commitClickEvent(v.getContext(), "bigimage",
                                new HashMap<String, String>() {{
                                    // Requires mMainImagerVM to be non-null when the image is
                                    // clicked.
                                    put("offerId", String.valueOf(mMainImagerVM.getOfferInfoModel() != null ? mMainImagerVM.getOfferInfoModel().getOfferId() : null));
                                }});
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The layout position can fall outside mData, for example -1 when the holder has no
        // position, so it is range-checked before indexing.
        int position = holder.getLayoutPosition();
        if (position >= 0 && position < mData.size() && !TextUtils.isEmpty(mData.get(position).videoUrl)) {
            // Pauses the shared player whenever a cell whose item has a video leaves the window.
            pauseVideo();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    private void pauseVideo() {
        if (mAliVideoView != null && mAliVideoView.isPlaying()) {
            mAliVideoView.pause();
        }
    }

    private void playVideo() {
        if (mAliVideoView != null && !mAliVideoView.isPlaying()) {
            mAliVideoView.play();
        }
    }

    private void destroyVideo() {
        if (mAliVideoView != null) {
            // Reports the play time only when auto-play is on and the player's clock has reached
            // at least 3.
            if (isVideoAutoPlay && mAliVideoView.getCurrentTime() >= 3) {
                trackPlayVideo("video_auto_play_after_3", mAliVideoView.getCurrentTime());
            }
            mAliVideoView.destroy();
        }
    }

    private AliVideoView mAliVideoView;

    private AliVideoView genAliVideoView(TextView videoTimeView) {
        Context context = videoTimeView.getContext();
        // The player is built only on the first call. Its URL, video id and track args are read
        // from mMainImagerVM at that moment, so a later model change does not reach an existing
        // player.
        if (mAliVideoView == null) {
            if (videoTimeView.getContext() != null) {
                HashMap args = null;
                if (mData != null) {
                    if (mMainImagerVM.getTrackInfo() != null) {
                        // Click args for the videoPlay event are passed when trackInfo exists;
                        // otherwise args stays null.
                        args = mMainImagerVM.getTrackInfo().getClickArgs("videoPlay");
                    }
                }
                mAliVideoView = new ODVideoView(context, mMainImagerVM.getVideoUrl(), false, false, mMainImagerVM.getVideoId(), args);
                mAliVideoView.setControls(false);
                mAliVideoView.setOnVideoStatusListener(new AbsVideoView.IOnVideoStatusListener() {
                    @Override
                    public void onFirstFrameRendered() {

                    }

                    @Override
                    public void onStart() {
                        // Records a realtime play only when the tracking service is registered and
                        // offer info is available.
                        IVideoPlayRealtimeTrack track = ODServiceLocator.getInstance().get(VideoPlayRealtimeTrack.class);
                        if (track != null && mMainImagerVM != null && mMainImagerVM.getOfferInfoModel() != null) {
                            track.execute(mMainImagerVM.getOfferInfoModel().getOfferId(), "", mMainImagerVM.getVideoId());
                        }
                    }

                    @Override
                    public void onStalled() {

                    }

                    @Override
                    public void onBufferEnd() {

                    }

                    @Override
                    public void onError(long startTime) {
                        ToastUtil.showToast("该视频不能播放");
                    }

                    @Override
                    public void onPrepared() {

                    }

                    @Override
                    public void onTimeUpdate(long time) {
                        // Formats the value as seconds into mm:ss with zero padding: 125 gives
                        // 02:05 and 754 gives 12:34. Minutes above 99 print in full, so 6000 gives
                        // 100:00.
                        long second = time % 60;
                        long miniute = time / 60;
                        StringBuilder sb = new StringBuilder();
                        if (miniute > 9) {
                            sb.append(miniute);
                        } else {
                            sb.append("0").append(miniute);
                        }
                        sb.append(":");
                        if (second > 9) {
                            sb.append(second);
                        } else {
                            sb.append("0").append(second);
                        }
                        videoTimeView.setText(sb);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                // New players start muted, and the mute icon's click handler toggles from this
                // state.
                mAliVideoView.setMuted(true);
            }
        }
        return mAliVideoView;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces all items and redraws every cell, while the shared player is kept as it is.
     */
    public void update(List<BannerItem> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    private void trackPlayVideo(String spmcd) {
        trackPlayVideo(spmcd, 0);
    }

    private void trackPlayVideo(String spmcd, long playTime) {
        HashMap<String, String> arg = new HashMap<>();
        // String.valueOf turns a missing offer id into the string "null".
        arg.put("offerId", String.valueOf(mMainImagerVM.getOfferInfoModel() != null ? mMainImagerVM.getOfferInfoModel().getOfferId() : null));
        arg.put("videoId", mMainImagerVM.getVideoId());
        arg.put("videoUrl", mMainImagerVM.getVideoUrl());
        // playTime is added only when positive. The one-argument overload passes 0, so manual-play
        // and click events carry no play time.
        if (playTime > 0) {
            arg.put("playTime", String.valueOf(playTime));
        }
        DetailUTHelper.commitClickEvent(spmcd, arg);
    }

    public void onParentAttachedToWindow() {

    }

    /**
     * Pauses the player only; it is kept for reuse when the banner returns.
     */
    public void onParentDetachedToWindow() {
        pauseVideo();
    }

    /**
     * Releases the player; call this once the owning view is finished with the banner.
     */
    public void onParentDestroy() {
        destroyVideo();
    }

    public void onParentResume() {
        // Re-applies mute to a player that reports muted; an unmuted player is left as it is.
        if (mAliVideoView != null) {
            if (mAliVideoView.getMuted()) {
                mAliVideoView.setMuted(true);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class BannerItemHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        AlibabaImageView image;
        ImageView playIcon;
        TextView videoTime;
        ImageView muteIcon;

        public BannerItemHolder(View itemView) {
            super(itemView);
            // The inflated item root must be a FrameLayout, because the video wrapper is added
            // into it as a child.
            container = (FrameLayout) itemView;
            image = itemView.findViewById(R.id.image);
            playIcon = itemView.findViewById(R.id.play_icon);
            videoTime = itemView.findViewById(R.id.video_time);
            muteIcon = itemView.findViewById(R.id.iv_mute);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
