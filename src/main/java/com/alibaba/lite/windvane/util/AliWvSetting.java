package com.alibaba.lite.windvane.util;

import android.content.Context;

import com.alibaba.wireless.util.AppUtil;

import java.io.File;

/** Where the lite web bridge keeps its files. */
public final class AliWvSetting {

    private AliWvSetting() {
    }

    /** The web cache's folder on external storage (internal when there is none); the album lists leave it out. */
    public static File getSDCacheDirectory() {
        Context context = AppUtil.getApplication();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, "wvcache");
    }
}
