// Stand-in for the live-room SDK: a room player's events.
package com.taobao.taolive.sdk.ui.view;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IOnVideoStatusListener {
    void onStart(IMediaPlayer mediaPlayer);

    void onPause(IMediaPlayer mediaPlayer);

    boolean onInfo(IMediaPlayer mediaPlayer, long what, long extra, Object object);

    boolean onError(IMediaPlayer mediaPlayer, int what, int extra);

    void onCompletion(IMediaPlayer mediaPlayer);

    void onAnchorLeave();

    void onAnchorBack();

    void onVideoClick(int screenMode, int gestureType, int width, int height, int progress, String params);

    void onNetworkChange(boolean isConnected, boolean isMobile);

    void onPrepared();

    void onSurfaceCreated();

    void onEnd();
}
