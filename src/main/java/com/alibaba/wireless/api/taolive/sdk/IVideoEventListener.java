package com.alibaba.wireless.api.taolive.sdk;

/**
 * Events of a floating video. The player reports {@link #onSuccess(String)} when the video plays
 * and {@link #onError()} when it fails or closes; by default those map to
 * {@link #onVideoStart()} and {@link #onVideoClose()}, so a listener overrides whichever pair it
 * needs.
 */
public interface IVideoEventListener {

    /** The video started playing. */
    default void onVideoStart() {
    }

    /** The video closed (ended, failed or was closed by the user). */
    default void onVideoClose() {
    }

    /** The player started the video; {@code vs} is the player's status text. */
    default void onSuccess(String vs) {
        onVideoStart();
    }

    /** The player failed or closed the video. */
    default void onError() {
        onVideoClose();
    }
}
