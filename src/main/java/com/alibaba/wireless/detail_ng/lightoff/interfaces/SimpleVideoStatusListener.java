/*
 * Gives every video status callback of AbsVideoView.IOnVideoStatusListener here an empty body. A
 * subclass overrides only the callbacks it needs, and the rest do nothing.
 */
package com.alibaba.wireless.detail_ng.lightoff.interfaces;

import com.alibaba.wireless.video.player.AbsVideoView;

public class SimpleVideoStatusListener implements AbsVideoView.IOnVideoStatusListener {
    public void onPrepared() {

    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onFirstFrameRendered() {

    }

    @Override
    public void onStalled() {

    }

    @Override
    public void onBufferEnd() {

    }

    public void onComplete() {

    }

    public void onError(long errorType) {

    }

    public void onTimeUpdate(long durationMs) {

    }
}
