// Stand-in for the video player SDK's pre-download: no network here, so a pre-download starts and finishes at once with nothing fetched (code -1).
package com.taobao.avplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.mediaplay.IPreDownloadListener;

import java.util.Map;

public final class DWPreDownloadManager {
    private DWPreDownloadManager() {
    }

    public static void preLoadWithVideoId(Context context, final String videoId, Map<String, String> params,
                                          int sizeKb, final IPreDownloadListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(videoId);
                listener.onFinish(-1);
            }
        });
    }
}
