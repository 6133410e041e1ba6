// Stand-in for the Taopai SDK's tracking: the album page's shows, recorded in the log.
package com.taobao.taopai.business.ut;

import android.app.Activity;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class ImageGalleryPageTracker {
    public static final ImageGalleryPageTracker TRACKER = new ImageGalleryPageTracker();

    public void onActivityResume(Activity activity, TaopaiParams params) {
        Log.i("Taopai", "album shown " + (params == null ? "" : params.bizScene));
    }

    public void onActivityPause(Activity activity) {
        Log.i("Taopai", "album left");
    }
}
