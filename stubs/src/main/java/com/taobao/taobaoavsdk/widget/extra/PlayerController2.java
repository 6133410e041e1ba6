// Stand-in for the live-video SDK: the player's control bar (a seek bar over the player view).
package com.taobao.taobaoavsdk.widget.extra;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.taobao.mediaplay.MediaPlayViewProxy;

public class PlayerController2 {
    public interface IPlayProgressListener {
        void onPlayProgress(int progress);
    }

    public interface ISeekStopTrackingListener {
        void onStopTrackingTouch(boolean isPlaying);
    }

    private final MediaPlayViewProxy mPlayer;
    private final SeekBar mSeekBar;
    private IPlayProgressListener mProgressListener;
    private ISeekStopTrackingListener mStopTrackingListener;

    public PlayerController2(Context context, MediaPlayViewProxy player) {
        mPlayer = player;
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mProgressListener != null) {
                    mProgressListener.onPlayProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPlayer.seekTo(seekBar.getProgress());
                if (mStopTrackingListener != null) {
                    mStopTrackingListener.onStopTrackingTouch(mPlayer.isPlaying());
                }
            }
        });
    }

    public void setPlayProgressListener(IPlayProgressListener listener) {
        mProgressListener = listener;
    }

    public void setSeekStopTrackingListener(ISeekStopTrackingListener listener) {
        mStopTrackingListener = listener;
    }

    public void addControllerView() {
        if (mSeekBar.getParent() == null && mPlayer.getView() instanceof ViewGroup) {
            ((ViewGroup) mPlayer.getView()).addView(mSeekBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void removeControllerView() {
        if (mSeekBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSeekBar.getParent()).removeView(mSeekBar);
        }
    }

    public void destroy() {
        removeControllerView();
        mProgressListener = null;
        mStopTrackingListener = null;
    }
}
