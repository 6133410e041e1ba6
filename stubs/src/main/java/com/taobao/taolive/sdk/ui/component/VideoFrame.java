// Stand-in for the live-room SDK: the base of a room's video frame (the player in its view, with its error and status overlays); a frame overrides what it supports.
package com.taobao.taolive.sdk.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taobaoavsdk.widget.extra.PlayerController2;
import com.taobao.taolive.sdk.ui.view.IOnVideoStatusListener;

import java.util.HashMap;

public abstract class VideoFrame implements PlayerController2.IPlayProgressListener,
        PlayerController2.ISeekStopTrackingListener {
    protected final Context mFrameContext;
    /** What the frame reports with its play start and end. */
    protected HashMap<String, String> trackArgs;
    /** Server time of the play start. */
    protected long playStreamTime;

    public VideoFrame(Context context) {
        mFrameContext = context;
    }

    public void onCreateView(ViewStub viewStub, String subBusinessType, int phoneLevel) {
    }

    public void updateSubBusinessType(String subBusinessType) {
    }

    public View getContentView() {
        return null;
    }

    public void setBackBtnText(String text) {
    }

    public void setOnVideoStatusListener(IOnVideoStatusListener listener) {
    }

    public void enableFastMode(boolean enabled) {
    }

    public void enableVRMode(boolean enable, int vrType, int vrLng, int vrLat) {
    }

    public void toHalfscreen(int height) {
    }

    public void toFullscreen() {
    }

    public void updateLayout(ViewGroup.LayoutParams params) {
    }

    public void setExtraConfig(String extra, String accountId) {
    }

    public void setVideoDefinition(String definition) {
    }

    public void setVideoErrorInfo(String text, View imgView) {
    }

    public void hideGoHomeBtn() {
    }

    public void showVideoError(boolean fromAnchor, int code) {
    }

    public void show() {
    }

    public void hide() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop(String id) {
    }

    public void stop(String id, boolean enableCloseSmallWindow) {
    }

    public boolean pausePlay() {
        return false;
    }

    public void resumePlay() {
    }

    public void seekTo(int position) {
    }

    public void disableSmallWindow(boolean disable) {
    }

    public void playStreamUrl(String url, boolean useArtp, boolean forceOldSDK) {
    }

    public void playStreamUrl(String url, boolean useArtp, boolean forceOldSDK, int index, boolean useH265) {
    }

    public void directPlay(JSONObject mediaInfo, String url, boolean timeShift) {
    }

    public void setStreamUrl(String url, boolean forceOldSDK) {
    }

    public void retry() {
    }

    public void setCoverImg(Drawable drawable, boolean isFullScreen) {
    }

    public void reset() {
    }

    public void changeStatus(int status) {
    }

    public PlayerController2 getPlayerController() {
        return null;
    }

    public void changeTimeShiftLive(int anchorStatus) {
    }

    public void changeToLinkLive(SurfaceView surfaceView) {
    }

    public void backFromLinkLive() {
    }

    public void changeToShortDelayLive(int maxNormal, int minNormal, int maxFast) {
    }

    public void changeStream(String info, String url, String status) {
    }

    public void updateLinkLiveState(boolean isLinkLiving) {
    }

    public void setMute(boolean mute) {
    }

    public void setPlayRate(float rate) {
    }

    public void trackVideoStart() {
    }

    public void trackVideoEnd() {
    }

    public void blockTouchEvent(boolean block) {
    }

    public void enableVideoClickDetect(boolean enable) {
    }

    public void destroy() {
    }

    @Override
    public void onPlayProgress(int progress) {
    }

    @Override
    public void onStopTrackingTouch(boolean isPlaying) {
    }
}
