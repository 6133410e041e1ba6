/*
 * Builds an image URL sized to the screen width and a given aspect ratio, then asks Phenix to
 * preload it. Sizing goes through the app's registered ImageService, and only a Fresco-backed
 * service can produce a URL.
 */
package com.alibaba.wireless.jarvan4.cache.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.support.ImageServiceSupportByFresco;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;

public class ImagePreloadUtils {
    public static String preloadImage(String originUrl, double ratio){
        // An empty or null URL returns an empty string and starts no preload.
        if(TextUtils.isEmpty(originUrl)){
            return "";
        }
        List<String> urls = new ArrayList<>();
        String decisionUrl = generateDecideUrl(originUrl,ratio);
        urls.add(decisionUrl);
        // The computed URL, not the original, is what gets preloaded and returned.
        Phenix.instance().preload("common", urls).fetch();
        return decisionUrl;
    }

    public static String generateDecideUrl(String originUrl,double ratio){
        int width = DisplayUtil.getScreenWidth();
        // Height is width divided by ratio, truncated to an int: width 1080 and ratio 1.5 give
        // 1080 by 720. A ratio of 0 yields Infinity, which the cast turns into Integer.MAX_VALUE.
        return generateDecideUrl(originUrl, width , (int) (width/ratio));
    }
    public static String generateDecideUrl(String originUrl,int width, int height){
        ImageService imageService = ServiceManager.get(ImageService.class);
        // instanceof is false for null too, so a missing service also yields an empty string.
        if(!(imageService instanceof ImageServiceSupportByFresco)){
            return "";
        }
        ImageServiceSupportByFresco imageServiceSupportByFresco = (ImageServiceSupportByFresco) imageService;
        return imageServiceSupportByFresco.optimizeUrl(originUrl,
                width,
                height,
                new ImageView(AppUtil.getApplication().getApplicationContext()));
    }

}
