/*
 * Serves as the ImageService by handing nearly every call to one ImageServiceSupportByPhenix
 * instance, adding its own logic in only a few places. syncDownloadImageData screens out empty
 * URLs and normalizes the scheme before delegating. optimizeUrl passes local schemes through
 * unchanged, fills a missing size from the ImageView, asks the delegate's strategy for the final
 * URL and tags the view with it. setStragegyConfig swaps null for a default ImageConfig. The stop,
 * resume and destory hooks do nothing.
 */
package com.alibaba.wireless.image.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageLoadedListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.ImageServiceUtil;
import com.alibaba.wireless.image.phenix.support.ImageServiceSupportByPhenix;
import com.alibaba.wireless.image.quality.ImageConfig;
import com.alibaba.wireless.util.HttpsUtil;
import com.taobao.tao.image.ImageStrategyConfig;

public class ImageServiceSupportByFresco extends LazyInitService implements ImageService {

    /**
     * Created with the service and never replaced, so strategy config, mode and log flags all live
     * in this one delegate and are shared by every method here.
     */
    private ImageServiceSupportByPhenix phenix = new ImageServiceSupportByPhenix();

    @Override
    public void bindImage(ImageView imageView, String urlStr) {
        // Zero bindWay and fetchWay go through the four-argument overload to the delegate
        // unchanged.
        this.bindImage(imageView, urlStr, 0, 0);
    }

    @Override
    public void bindImage(ImageView imageView, String urlStr, int bindWay, int fetchWay,
                          int placeHolderResId) {
       phenix.bindImage(imageView, urlStr, bindWay, fetchWay, placeHolderResId);
    }

    @Override
    public void bindImage(ImageView imageView, String urlStr, int bindWay, int fetchWay) {
        phenix.bindImage(imageView, urlStr, bindWay, fetchWay);
    }

    @Override
    public void bindImage(ImageView imageView, String urlStr, int bindWay, int fetchWay,
                          ImageLoadedListener imageLoadedListener) {
        phenix.bindImage(imageView, urlStr, bindWay, fetchWay, imageLoadedListener);
    }

    @Override
    public void bindImage(ImageView imageView, ImageStrategyConfig config, String urlStr,
                          int placeHolderResId, int bindWay, int fetchWay) {
        phenix.bindImage(imageView, config, urlStr, placeHolderResId, bindWay, fetchWay);
    }

    @Override
    public byte[] syncDownloadImageData(String urlStr) {
        return this.syncDownloadImageData(urlStr, 0, 0);
    }

    @Override
    public byte[] syncDownloadImageData(String urlStr, int bindWay, int fetchWay) {
        // A null or empty URL returns a zero-length array, not null, and the delegate is never
        // called.
        if (TextUtils.isEmpty(urlStr)) {
            return new byte[0];
        }
        // Of the methods here, only this one and optimizeUrl run fixUrlSchema; the bind, bitmap
        // and async paths pass the URL to the delegate as given.
        urlStr = HttpsUtil.fixUrlSchema(urlStr);
        return phenix.syncDownloadImageData(urlStr, bindWay, fetchWay);
    }

    @Override
    public Bitmap syncDownloadBitmap(String urlStr) {
        return syncDownloadBitmap(urlStr, 0, 0);
    }

    @Override
    public Bitmap syncDownloadBitmap(String urlStr, int bindWay, int fetchWay) {
        return phenix.syncDownloadBitmap(urlStr, bindWay, fetchWay);
    }

    @Override
    public String optimizeUrl(String imgUrl, int bindWay, int fetchWay, ImageView imageView) {
        // The config passed on is null, so the strategy decides the URL without one.
        return optimizeUrl(imgUrl, null, bindWay, fetchWay, imageView);
    }

    @Override
    public String optimizeUrl(String urlStr, ImageStrategyConfig config, int bindWay, int fetchWay,
                       ImageView imageView) {
        // Local resources return as given: no sizing, no scheme fix, and the view's tag is left
        // alone.
        if (urlStr.startsWith("file://") || urlStr.startsWith("content://")
                || urlStr.startsWith("asset://") || urlStr.startsWith("res://")) {
            return urlStr;
        }
        // 不指定宽高，默认使用ImageView的宽高
        if (bindWay == 0 && fetchWay == 0) {
            // The view's size is used only when both values are zero. For example, 0,0 with a
            // 200x100 view gives 200 and 100, while 300,0 is kept as 300,0.
            bindWay = ImageServiceUtil.getImageViewWidth(imageView);
            fetchWay = ImageServiceUtil.getImageViewHeight(imageView);
        }
        urlStr = HttpsUtil.fixUrlSchema(urlStr);

        String tmp = phenix.strategy.decideUrl(urlStr, bindWay, fetchWay, (config == null ? null : config));
        // When the strategy returns an empty result, the method returns null and leaves the view's
        // tag unchanged.
        if (TextUtils.isEmpty(tmp)) {
            return null;
        } else {
            // This is a different helper from the fixUrlSchema call above. Its result replaces any
            // earlier tag on the view and is also the return value.
            urlStr = HttpsUtil.fixHttpsScheme(tmp);
            imageView.setTag(urlStr);
        }
        return urlStr;
    }

    @Override
    public void asynDownloadImageData(String urlStr) {
        asynDownloadImageData(urlStr, 0, 0);
    }

    @Override
    public void asynDownloadImageData(String urlStr, int bindWay, int fetchWay) {
        // A null listener is forwarded as is.
        asynDownloadImageData(urlStr, bindWay, fetchWay, null);
    }

    @Override
    public void asynDownloadImageData(String urlStr, ImageDataListener imageDataListener) {
        this.asynDownloadImageData(urlStr, 0, 0, imageDataListener);
    }

    @Override
    public void asynDownloadImageData(String urlStr, int bindWay, int fetchWay,
                               ImageDataListener imageDataListener) {
        phenix.asynDownloadImageData(urlStr, bindWay, fetchWay, imageDataListener);
    }

    @Override
    public void setStrategyMode(int mode) {
        phenix.setStrategyMode(mode);
    }

    @Override
    public void setStragegyConfig(ImageConfig config) {
        ImageConfig configTmp = config;

        if (configTmp == null) {
            // Null is replaced by a new default ImageConfig, so the delegate never receives null.
            configTmp = new ImageConfig();
        }

        phenix.setStragegyConfig(configTmp);

    }

    @Override
    public ImageConfig getStrategyConfig() {
        return phenix.getStrategyConfig();
    }

    /**
     * Empty, so the delegate is never stopped, resumed or destroyed through this class.
     */
    @Override
    public void destory() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void doLazyInit() {
        // Both setup entry points only forward, because this class keeps no state of its own apart
        // from the delegate.
        phenix.doLazyInit();
    }

    @Override
    public void init(Context context, ServiceConfig config) {
        phenix.init(context, config);
    }

    @Override
    public void bindImageWithoutStrategy(ImageView view, String urlStr) {
        this.bindImageWithoutStrategy(view, urlStr, 0, 0);

    }

    @Override
    public void bindImageWithoutStrategy(ImageView view, String urlStr, int bindWay,
                                         int fetchway) {
        phenix.bindImageWithoutStrategy(view, urlStr, bindWay, fetchway);
    }

    /**
     * These are not ImageService methods, so callers must hold this concrete type to toggle
     * logging or big-picture reporting.
     */
    public void changeLogDebug(boolean isDebug) {
        phenix.changeLogDebug(isDebug);
    }

    public boolean isLogDebug() {
        return phenix.isLogDebug();
    }

    public void setBigPicReport(boolean open) {
        phenix.setBigPicReport(open);
    }
}
