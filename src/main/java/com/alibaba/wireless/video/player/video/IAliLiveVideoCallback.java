package com.alibaba.wireless.video.player.video;

/** Progress of a live card's preview video started by {@link AliLiveImageViewDX3#playVideoIfNecessary}. */
public interface IAliLiveVideoCallback {

    /** The card took the play request (it has a stream and is on screen). */
    void onVideoRequestAccept();

    /** The preview started playing. */
    void onVideoStart();

    /** The preview stopped (stopped by the list, or the card left the window). */
    void onVideoStop();
}
