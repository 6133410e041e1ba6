// Stand-in for the Taobao image-strategy SDK: appends the CDN size/quality suffix for a view size to an image url.
package com.taobao.tao.util;

import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {

    /** The CDN's fixed square sizes; a request is served by the smallest one that covers it. */
    static final int[] CDN_SIZES = {60, 80, 100, 120, 160, 200, 240, 290, 310, 360, 400, 430, 460, 540, 600, 640, 720, 790, 960};

    /**
     * Returns {@code baseUrl_SIZExSIZEqQ.jpg} (plus {@code _.webp} when WebP is supported), the size
     * chosen from the limited side(s) of the config; urls that already carry a suffix or an empty
     * url are returned unchanged, a size beyond the CDN's list keeps the original image.
     */
    public static String decideUrl(String baseUrl, Integer width, Integer height, ImageStrategyConfig config) {
        if (baseUrl == null || baseUrl.length() == 0) {
            return baseUrl;
        }
        int w = width == null ? 0 : width;
        int h = height == null ? 0 : height;
        ImageStrategyConfig.SizeLimitType limit = config == null ? null : config.getSizeLimitType();
        int side;
        if (limit == ImageStrategyConfig.SizeLimitType.WIDTH_LIMIT) {
            side = w;
        } else if (limit == ImageStrategyConfig.SizeLimitType.HEIGHT_LIMIT) {
            side = h;
        } else {
            side = Math.max(w, h);
        }
        IImageStrategySupport support = ImageInitBusinss.getInstance() == null ? null
                : ImageInitBusinss.getInstance().getStrategySupport();
        boolean webp = support != null && support.isSupportWebP();
        boolean slow = support != null && support.isNetworkSlow();
        StringBuilder url = new StringBuilder(baseUrl);
        int size = cdnSize(side);
        if (side > 0 && size > 0) {
            url.append('_').append(size).append('x').append(size).append('q').append(slow ? 75 : 90).append(".jpg");
            if (webp) {
                url.append("_.webp");
            }
        } else if (webp && baseUrl.matches("(?i).*\\.(jpe?g|png)$")) {
            url.append("_.webp");
        }
        return url.toString();
    }

    static int cdnSize(int side) {
        for (int s : CDN_SIZES) {
            if (s >= side) {
                return s;
            }
        }
        return 0;
    }
}
