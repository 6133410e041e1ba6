package com.alibaba.wireless.image.quality;

import com.taobao.tao.image.ImageStrategyConfig;

/** Rewrites image URLs to the size/format the current strategy asks for. */
public interface IImageQualityStrategy {
    void setStrategyMode(int strategyMode);

    String decideUrl(String url, int width, int height);

    String decideUrl(String url, int width, int height, ImageStrategyConfig strategy);

    void setStragegyConfig(ImageConfig config);

    ImageConfig getStrategyConfig();

    String getBaseUrl(String url);
}
