package com.alibaba.wireless.video.widgetnode;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.video.player.AliVideoView;

/**
 * The video card of a DinamicX list ({@link DXCBUVideoPlayerViewWidgetNode}). Lists find it by
 * {@link #VIEW_ID} and call {@link #playVideoWhileScollStop()} when scrolling stops: an
 * auto-play card that is fully on screen then plays its video. The player is made on first
 * play and dropped when the card leaves the window.
 */
public class HVideoView extends FrameLayout {

    /** Id the list helpers look the video view up by. */
    public static final int VIEW_ID = 1002;

    private String videoUrl;
    private String coverUrl;
    private boolean autoPlay = true;
    private boolean muted = true;
    private AliVideoView player;

    public HVideoView(Context context) {
        this(context, null);
    }

    public HVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(VIEW_ID);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** A new url drops the player of the old one. */
    public void setVideoUrl(String videoUrl) {
        if (!TextUtils.equals(this.videoUrl, videoUrl)) {
            releasePlayer();
        }
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The player, once made; null before the first play. */
    public AliVideoView getPlayer() {
        return player;
    }

    /** Plays when the card auto-plays, has a video and is fully visible. */
    public void playVideoWhileScollStop() {
        if (!autoPlay || TextUtils.isEmpty(videoUrl) || !isFullyVisible()) {
            return;
        }
        play();
    }

    public void play() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (player == null) {
            player = new AliVideoView(getContext(), videoUrl, false, false);
            player.setControls(false);
            player.setMuted(muted);
            addView(player.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        player.play();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    private boolean isFullyVisible() {
        if (!isAttachedToWindow() || !isShown()) {
            return false;
        }
        Rect r = new Rect();
        return getLocalVisibleRect(r) && r.width() == getWidth() && r.height() == getHeight();
    }

    private void releasePlayer() {
        if (player != null) {
            removeView(player.getView());
            player.destroy();
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releasePlayer();
        super.onDetachedFromWindow();
    }
}
