/*
 * Records image prefetches per key and starts them through Phenix. batchPreloadImage takes a map
 * of key to JSON item and picks field readers for the scene via getPreloadConfig. It gets a
 * size-optimised URL from the Fresco-backed image service, stores an ImageInfo in START state and
 * prefetches the URL; the prefetch callback later sets that record to SUCCESS. imagePreloadSuccess
 * and getImageInfo read the same LRU map, so they only find a key after batchPreloadImage has
 * handled it.
 */
package com.alibaba.wireless.jarvan4.cache.image;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.support.ImageServiceSupportByFresco;
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager;
import com.alibaba.wireless.jarvan4.cache.config.ImagePreloadConfig;
import com.alibaba.wireless.jarvan4.cache.config.ODImagePreloadConfig;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.HttpsUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ImagePreloadHandler {

    /**
     * Holds at most 50 records; a key evicted before its prefetch ends reads as null, and its
     * callback finds nothing to mark.
     */
    private final LruCache<String, ImageInfo> imageInfoMap = new LruCache<>(50);

    public void batchPreloadImage(Map<String, JSONObject> jsonObjMap,String scene) {
        ImagePreloadConfig imagePreloadConfig = getPreloadConfig(scene);
        Set<Map.Entry<String, JSONObject>> set = jsonObjMap.entrySet();
        for (Map.Entry<String, JSONObject> entry : set) {
            final ArrayList<String> imageUrlList = new ArrayList<>();
            final String key = entry.getKey();
            // Only keys already at SUCCESS are skipped; a key still at START, such as one whose
            // prefetch is still running, is fetched again and its record replaced.
            ImageInfo imageInfo = imageInfoMap.get(key);
            if (imageInfo != null && imageInfo.status == ImageInfo.SUCCESS) {
                continue;
            }
            JSONObject obj = entry.getValue();
            String url = imagePreloadConfig.getImageUrl(obj);
            int imageWidth = imagePreloadConfig.getImageWidth(obj);
            int imageHeight = imagePreloadConfig.getImageHeight(obj);
            float imageRatio = imagePreloadConfig.getImageRatio(obj);
            ImageService imageService = ServiceManager.get(ImageService.class);
            // With any other image service nothing is recorded or fetched for this entry.
            if (imageService instanceof ImageServiceSupportByFresco) {
                ImageServiceSupportByFresco iss = (ImageServiceSupportByFresco) imageService;
                // A new ImageView on the application context is handed to the optimiser together
                // with the width and height.
                String imageUrl = iss.optimizeUrl(url,imageWidth,imageHeight,new ImageView(AppUtil.getApplication().getApplicationContext()));
                if (!TextUtils.isEmpty(imageUrl)) {
                    String newUrl = HttpsUtil.fixHttpsScheme(imageUrl);
                    imageUrlList.add(newUrl);
                    ImageInfo newImageInfo = new ImageInfo();
                    newImageInfo.imageUrl = newUrl;
                    newImageInfo.ratio = imageRatio;
                    newImageInfo.status = ImageInfo.START;
                    // Stored before fetch() so a check made during the download sees START instead
                    // of no entry.
                    imageInfoMap.put(key,newImageInfo);
                    Phenix.instance().preload("common",imageUrlList).completeListener(new IPhenixListener<PrefetchEvent>() {
                        @Override
                        public boolean onHappen(PrefetchEvent prefetchEvent) {
                            if (prefetchEvent.allSucceeded) {
                                // The record is looked up again by key instead of held, so an
                                // evicted key drops the success, and a record replaced by a later
                                // batch gets marked in its place.
                                ImageInfo info = imageInfoMap.get(key);
                                if (info != null) {
                                    info.status = ImageInfo.SUCCESS;
                                }
                            }
                            return false;
                        }
                    }).fetch();
                }
            }
        }
    }

    public boolean preloadSuccess(String sceneName) {


        return false;
    }

    public boolean imagePreloadSuccess(String key) {
        ImageInfo info = imageInfoMap.get(key);
        return (info != null && info.status == ImageInfo.SUCCESS);
    }

    public ImageInfo getImageInfo(String key) {
        return imageInfoMap.get(key);
    }

    public class ImageInfo {
        static final int START = 0;
        static final int SUCCESS = 1;
        static final int FAIL = 2;
        public String imageUrl;
        public float ratio;
        public int status = START;

    }

    private static ImagePreloadHandler preloadHandler;

    public static ImagePreloadHandler getInstance() {
        if (preloadHandler == null) {
            synchronized (SceneCacheManager.class) {
                if (preloadHandler == null) {
                    preloadHandler = new ImagePreloadHandler();
                }
            }
        }
        return preloadHandler;
    }

    /**
     * Scene "od" gets ODImagePreloadConfig; every other scene, null included, gets the base
     * config, newly made on each call.
     */
    public ImagePreloadConfig getPreloadConfig(String scene) {
        if ("od".equals(scene)) {
            return new ODImagePreloadConfig();
        }
        return new ImagePreloadConfig();
    }
}
