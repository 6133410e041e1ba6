package com.alibaba.wireless.cyber.v2.dx;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Image source for images inside DX rich text. Drawables put for a url are kept in memory and
 * answered for that url; an unknown url answers null, so the rich text shows no image there.
 */
public class AliDXRichTextImageImpl {

    private final Map<String, Drawable> mCache = new HashMap<>();

    public synchronized void putImage(String url, Drawable drawable) {
        if (url != null) {
            mCache.put(url, drawable);
        }
    }

    public synchronized Drawable getImage(String url) {
        return url == null ? null : mCache.get(url);
    }
}
