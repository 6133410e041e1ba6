package com.alibaba.wireless.video.player;

import android.view.View;

/**
 * A video player shown as a view: the calls a page makes on any player, and the status events a
 * player reports.
 */
public abstract class AbsVideoView {

    /** Status events of a player; every method has an empty default. */
    public interface IOnVideoStatusListener {
        default void onPrepared() {
        }

        default void onStart() {
        }

        default void onFirstFrameRendered() {
        }

        default void onPause() {
        }

        default void onStalled() {
        }

        default void onBufferEnd() {
        }

        default void onComplete() {
        }

        default void onError(long errorCode) {
        }

        /** Current position, in seconds. */
        default void onTimeUpdate(long time) {
        }
    }

    /** The view that shows the video. */
    public abstract View getView();

    public abstract void play();

    public abstract void pause();

    public abstract void destroy();

    public abstract boolean isPlaying();

    /** Position played so far, in whole seconds. */
    public abstract long getCurrentTime();

    public abstract void setMuted(boolean muted);

    public abstract boolean getMuted();

    public abstract void setOnVideoStatusListener(IOnVideoStatusListener listener);
}
