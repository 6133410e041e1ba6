package com.alibaba.wireless.video.player.video;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cover image of a live card in a DinamicX list that can play the live stream's preview in
 * place. Lists find it by {@link #VIEW_ID} and ask the first visible card to play when scrolling
 * stops. The view keeps the play state and calls the callback; no stream is decoded here.
 */
public class AliLiveImageViewDX3 extends ImageView {

    /** Id the list helpers look the live view up by. */
    public static final int VIEW_ID = 1001;

    private int priority;
    private int cardPosition = -1;
    private String cardType;
    private String liveUrl;
    private boolean playing;
    private IAliLiveVideoCallback callback;

    public AliLiveImageViewDX3(Context context) {
        this(context, null);
    }

    public AliLiveImageViewDX3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(VIEW_ID);
    }

    /** Play priority among the cards on screen; higher plays first. */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Adapter position of the card, for tracking. */
    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /** The live stream of the card; without one the card never plays. */
    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        if (!TextUtils.equals(this.liveUrl, liveUrl)) {
            stopVideo();
        }
        this.liveUrl = liveUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Plays the preview when the card has a stream and is on screen. The callback hears
     * {@code onVideoRequestAccept} and {@code onVideoStart} at once, and {@code onVideoStop} when
     * the preview stops. A card already playing keeps its first callback and ignores the request.
     */
    public void playVideoIfNecessary(IAliLiveVideoCallback callback) {
        if (playing || TextUtils.isEmpty(liveUrl) || !isOnScreen()) {
            return;
        }
        this.callback = callback;
        playing = true;
        if (callback != null) {
            callback.onVideoRequestAccept();
            callback.onVideoStart();
        }
    }

    /** Stops the preview, if playing, and tells the callback. */
    public void stopVideo() {
        if (!playing) {
            return;
        }
        playing = false;
        IAliLiveVideoCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onVideoStop();
        }
    }

    private boolean isOnScreen() {
        return isAttachedToWindow() && isShown() && getLocalVisibleRect(new Rect());
    }

    @Override
    protected void onDetachedFromWindow() {
        stopVideo();
        super.onDetachedFromWindow();
    }
}
