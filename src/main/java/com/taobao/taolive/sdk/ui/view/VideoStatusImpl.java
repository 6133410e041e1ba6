/*
 * No-op adapter for IOnVideoStatusListener. Subclasses such as the floating window's listener
 * override only the callbacks they need, and every other event is silently ignored.
 */
package com.taobao.taolive.sdk.ui.view;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoStatusImpl implements IOnVideoStatusListener {
    @Override
    public void onStart(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(IMediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, long what, long extra, Object object) {
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onAnchorLeave() {

    }

    @Override
    public void onAnchorBack() {

    }

    @Override
    public void onVideoClick(int screenMode, int gestureType, int width, int height, int progress, String prams) {

    }

    @Override
    public void onNetworkChange(boolean isConnected, boolean isMobile) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onEnd() {

    }
}
