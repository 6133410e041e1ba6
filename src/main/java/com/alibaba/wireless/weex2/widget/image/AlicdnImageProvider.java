package com.alibaba.wireless.weex2.widget.image;

import android.graphics.Bitmap;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

import io.unicorn.plugin.image.ExternalAdapterImage;

/**
 * Supplies images to the Weex 2 renderer through the app's image service (which knows the CDN's
 * size rules). Called on the renderer's worker thread; null when the image cannot be had.
 */
public class AlicdnImageProvider implements ExternalAdapterImage.Provider {

    @Override
    public Bitmap requestImage(String url, int width, int height) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        ImageService imageService = ServiceManager.get(ImageService.class);
        if (imageService == null) {
            return null;
        }
        String full = url.startsWith("//") ? "https:" + url : url;
        if (width > 0 && height > 0) {
            return imageService.syncDownloadBitmap(full, width, height);
        }
        return imageService.syncDownloadBitmap(full);
    }
}
