/*
 * Exposes the small-window video controls of the VideoViewManager singleton through the
 * IVideoViewManager interface, delegating each call unchanged; init is empty. isPlaying is the one
 * method with logic of its own: it answers false when the singleton holds no video view instead of
 * failing.
 */
package com.taobao.taolive.sdk.service;

import android.content.Context;

import com.alibaba.wireless.api.taolive.IVideoViewManager;
import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

public class VideoViewManagerImpl implements IVideoViewManager {
    @Override
    public void init(Context context) {

    }

    @Override
    public void resumeSmallVideoView() {
        VideoViewManager.getInstance().resumeSmallVideoView();
    }

    @Override
    public void setInSmallMode(boolean inSmallMode) {
        VideoViewManager.getInstance().setInSmallMode(inSmallMode);
    }

    @Override
    public boolean inSmallMode() {
        return VideoViewManager.getInstance().inSmallMode();
    }

    @Override
    public void destroySmallVideoView() {
        VideoViewManager.getInstance().destroySmallVideoView();
    }

    @Override
    public boolean isPlaying() {
        MediaPlayViewProxy videoView = VideoViewManager.getInstance().getTaoVideoView();
        // A missing view counts as not playing.
        return videoView != null && videoView.isPlaying();
    }
}
