// Stand-in for the live/video SDK: IDWVideoLifecycleListener with empty bodies, to override what is needed.
package com.taobao.taolive.sdk.ui.component.dw;

import com.taobao.avplayer.IDWVideoLifecycleListener;

public class DWVideoLifecycleListenAdapter implements IDWVideoLifecycleListener {
    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause(boolean isScreenLocked) {
    }

    @Override
    public void onVideoPlay() {
    }

    @Override
    public void onVideoSeekTo(int position) {
    }

    @Override
    public void onVideoPrepared(Object player) {
    }

    @Override
    public void onVideoError(Object player, int what, int extra) {
    }

    @Override
    public void onVideoInfo(Object player, int what, int extra) {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoClose() {
    }

    @Override
    public void onVideoFullScreen() {
    }

    @Override
    public void onVideoNormalScreen() {
    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int total, int bufferPercent) {
    }
}
