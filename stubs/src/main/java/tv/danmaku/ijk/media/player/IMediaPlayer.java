// Stand-in for the ijkplayer player interface, which the live SDK's players implement.
package tv.danmaku.ijk.media.player;

/**
 * Unlike ijkplayer's interface, declares no playback methods such as start or release.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, long what, long extra, long extra2, Object extraObject);
    }

    interface OnVideoClickListener {
        void onClick(int code, int x, int y, int width, int height, String extra);
    }
}
