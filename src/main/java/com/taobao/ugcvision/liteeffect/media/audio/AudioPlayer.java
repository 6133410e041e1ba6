/*
 * Wraps a single MediaPlayer to play one AudioWrapper's file against an external timeline.
 * playFrom loads a file and starts it at the file position matching a timeline time, seek maps
 * later timeline times the same way, and onTimeChanged applies the wrapper's end fade-out on each
 * time update. The last requested volume and silent mode are kept so fades and unmuting can
 * rebuild the effective volume; after release, reset and playFrom do nothing.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.gpuviewx.Log;

import java.io.File;

/**
 * 音频播放器
 */
public class AudioPlayer {
  private static final String TAG = "LiteEffectAudioPlayer";

  private boolean              mReleased           = false;
  private MediaPlayer          mMediaPlayer        = null;
  private Context        mContext;
  private boolean              mSilentMode;
  private float                mVolume;
  /**
   * The wrapper being played; its from, to, seekTime and fade-out length drive seeking and fading,
   * and stop(model) compares against it by identity.
   */
  private AudioWrapper mCurrentPlayableModel;

  public AudioPlayer(Context context) {
    mContext = context;
    mMediaPlayer = new MediaPlayer();
  }

  public void reset() {
    if (mReleased) {
      return;
    }
    mCurrentPlayableModel = null;
    // Each transition is tried separately, so a player in a state where pause or stop throws is
    // still reset.
    try {
      mMediaPlayer.pause();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      mMediaPlayer.stop();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      mMediaPlayer.reset();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isPlaying() {
    try {
      return mMediaPlayer.isPlaying();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  public void pause() {
    if (mMediaPlayer != null) {
      try {
        mMediaPlayer.pause();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  public void resume() {
    if (mMediaPlayer != null) {
      try {
        mMediaPlayer.start();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  public void setVolume(float volume) {
    mVolume = volume;
    // Stores the requested volume unclamped for later fades; only the applied value is capped at 1
    // and forced to 0 in silent mode.
    float realVolume = mSilentMode ? 0 : (volume > 1 ? 1 : volume);
    mMediaPlayer.setVolume(realVolume, realVolume);
  }

  public void playFrom(AudioWrapper model, String audioPath, long playFrom) {
    if (mReleased || model == null || TextUtils.isEmpty(audioPath) || model.from >= model.to) {
      Log.e(TAG, "can not play audio");
      return;
    }

    try {
      reset();
      mCurrentPlayableModel = model;
      mMediaPlayer.setDataSource(mContext, Uri.fromFile(new File(audioPath)));
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mMediaPlayer.setLooping(false);
      mMediaPlayer.prepare();
      // Volume and seek are applied before start.
      setVolume(model.getVolume());
      // seek relies on mCurrentPlayableModel being set above and on the player being prepared.
      seek(playFrom);
      mMediaPlayer.start();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void stop() {
    try {
      if (mMediaPlayer.isPlaying()) {
        mMediaPlayer.stop();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void stop(AudioWrapper model) {
    if (mCurrentPlayableModel != model) {
      return;
    }

    stop();
  }

  public void seek(long time) {
    try {
      //判断当前是否有音频加入
      if(mCurrentPlayableModel != null && mCurrentPlayableModel.from <= time && mCurrentPlayableModel.to >= time){
        // Maps a timeline time to a file position; for example from = 2000, seekTime = 500 and
        // time = 3000 seek to 1500, while times outside from..to are ignored.
        mMediaPlayer.seekTo((int) ((time - mCurrentPlayableModel.from) + mCurrentPlayableModel.seekTime));
        Log.d("AudioPlayer","onSeekTo: "+(int) ((time - mCurrentPlayableModel.from) + mCurrentPlayableModel.seekTime));
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void release() {
    try {
      reset();
      mMediaPlayer.release();
      mReleased = true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void setSilentMode(boolean silent) {
    try {
      mSilentMode = silent;
      // When not playing, the new mode takes effect on the next setVolume or time update.
      if (isPlaying()) {
        float realVolume = mSilentMode ? 0 : mVolume;
        mMediaPlayer.setVolume(realVolume, realVolume);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void onTimeChanged(long currentTimeMs) {
    try {
      if (isPlaying() && mCurrentPlayableModel != null && mCurrentPlayableModel.fadeOutTimeMsBeforeEnd > 0) {
        // Linear fade over the last fadeOutTimeMsBeforeEnd before to; for example to = 10000, fade
        // 2000 and time 9000 give half the stored volume.
        if (mCurrentPlayableModel.to - currentTimeMs < mCurrentPlayableModel.fadeOutTimeMsBeforeEnd) {
          float volume = mVolume * (mCurrentPlayableModel.to - currentTimeMs) * 1.0f / mCurrentPlayableModel.fadeOutTimeMsBeforeEnd;
          volume = mSilentMode ? 0 : volume;
          mMediaPlayer.setVolume(volume, volume);
        } else {
          float volume = mSilentMode ? 0 : mVolume;
          mMediaPlayer.setVolume(volume, volume);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

}
