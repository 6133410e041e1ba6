// Stand-in for the live-video SDK: the player's cache proxy; a cache directory in the app's cache is available when it can be made.
package com.taobao.taobaoavsdk.cache;

import android.content.Context;

import java.io.File;

public final class PlayerEnvironment {
    private final File mDir;

    private PlayerEnvironment(File dir) {
        mDir = dir;
    }

    public static PlayerEnvironment getProxy(Context context) {
        return new PlayerEnvironment(new File(context.getCacheDir(), "video-cache"));
    }

    public boolean isCacheAvaiable() {
        return mDir.isDirectory() || mDir.mkdirs();
    }
}
