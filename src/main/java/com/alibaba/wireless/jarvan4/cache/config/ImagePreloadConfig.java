/*
 * Base image-preload settings that ignore their JSON params and return an empty URL, zero width
 * and height, and a ratio of 1, for subclasses to override.
 */
package com.alibaba.wireless.jarvan4.cache.config;

import com.alibaba.fastjson.JSONObject;

/**
 * description : 获取图片key等配置项
 */
public class ImagePreloadConfig {
    public String getImageUrl(JSONObject params){
        return  "";
    }
    public int getImageHeight(JSONObject params){
        return 0;
    }

    /**
     *默认长宽比为1
     * @param params
     * @return
     */
    public float getImageRatio(JSONObject params){
        return 1;
    }
    public int getImageWidth(JSONObject params){
        return 0;
    }
}
