/*
 * Sizes a preloaded image to the full screen width and takes its URL from the odImgUrl param. The
 * height is the width divided by a ratio parsed from odImgRatio.
 */
package com.alibaba.wireless.jarvan4.cache.config;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.DisplayUtil;

/**
 * description :OD图片预加载配置项
 */
public class ODImagePreloadConfig extends ImagePreloadConfig {


    @Override
    public int getImageHeight(JSONObject params) {
       float ratio=getImageRatio(params);
       // Example: a screen width of 1080 and a ratio of 1.5 give a height of 720; the cast drops
       // any fraction.
       return  (int)(DisplayUtil.getScreenWidth()/ratio);
    }

    @Override
    public int getImageWidth(JSONObject params) {

        int width = DisplayUtil.getScreenWidth();
        return width;
    }

    @Override
    public String getImageUrl(JSONObject params) {
        String url = params.getString("odImgUrl");
        return url;
    }

    @Override
    public float getImageRatio(JSONObject params) {
        String ratioStr = params.getString("odImgRatio");
        float ratio=1;
        try {
            // A missing value throws NullPointerException and bad text throws
            // NumberFormatException, so after the log the ratio stays 1.
            ratio = Float.parseFloat(ratioStr);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("parseImageRatioError","parseImageRatioError: "+e.getMessage());
        }
        return ratio;
    }
}
