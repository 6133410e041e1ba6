package com.alibaba.wireless.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.image.quality.ImageConfig;
import com.taobao.tao.image.ImageStrategyConfig;

/**
 * Loads images into views and downloads image data, picking the image size/quality by the
 * current strategy. Obtain it with {@code ServiceManager.get(ImageService.class)}.
 */
public interface ImageService extends Service {

    void bindImage(ImageView imageView, String url);

    void bindImage(ImageView imageView, String url, int width, int height);

    /** The last argument is the image shown when loading fails (a resource id, 0 for none). */
    void bindImage(ImageView imageView, String url, int errorResourceId, int width, int height);

    void bindImage(ImageView imageView, String url, int width, int height, ImageLoadedListener listener);

    void bindImage(ImageView imageView, ImageStrategyConfig config, String url, int errorResourceId,
                   int width, int height);

    /** Binds the URL as given, without size/quality rewriting. */
    void bindImageWithoutStrategy(ImageView imageView, String url);

    void bindImageWithoutStrategy(ImageView imageView, String url, int width, int height);

    void setStrategyMode(int mode);

    void setStragegyConfig(ImageConfig config);

    ImageConfig getStrategyConfig();

    void asynDownloadImageData(String url);

    void asynDownloadImageData(String url, ImageDataListener listener);

    void asynDownloadImageData(String url, int width, int height);

    void asynDownloadImageData(String url, int width, int height, ImageDataListener listener);

    byte[] syncDownloadImageData(String url);

    byte[] syncDownloadImageData(String url, int width, int height);

    Bitmap syncDownloadBitmap(String url);

    Bitmap syncDownloadBitmap(String url, int width, int height);

    String optimizeUrl(String url, int width, int height, ImageView imageView);

    String optimizeUrl(String url, ImageStrategyConfig config, int width, int height, ImageView imageView);
}
