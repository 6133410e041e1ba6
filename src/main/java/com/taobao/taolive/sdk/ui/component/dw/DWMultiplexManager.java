/*
 * Keeps one reusable video player object. saveDWPlayer stores it, and getDWPlayer hands it back
 * after detaching the player's view from whatever parent currently holds it.
 */
package com.taobao.taolive.sdk.ui.component.dw;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.avplayer.TBDWInstance;

public class DWMultiplexManager {
    private static DWMultiplexManager mInstance = null;
    private CBUDWVideoPlayer mMultiplexPlayer;

    public static DWMultiplexManager getInstance() {
        if (mInstance == null) {
            synchronized (DWMultiplexManager.class) {
                if (mInstance == null) {
                    mInstance = new DWMultiplexManager();
                }
            }
        }
        return mInstance;
    }

    public CBUDWVideoPlayer getDWPlayer() {
        if (mMultiplexPlayer != null) {
            TBDWInstance dVInstance = mMultiplexPlayer.getDWInstance();
            if (dVInstance != null) {
                ViewGroup videoView = dVInstance.getView();
                // An Android view can have only one parent, and adding an attached view to another
                // container throws. Removing it here lets the caller attach the returned player's
                // view directly.
                if (videoView != null && videoView.getParent() != null) {
                    ViewParent parent = videoView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(videoView);
                    }
                }
            }
        }
        return mMultiplexPlayer;
    }

    public void saveDWPlayer(CBUDWVideoPlayer player) {
        mMultiplexPlayer = player;
    }
}
