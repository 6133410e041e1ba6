/*
 * Loads a URL into an ImageView through Phenix, first letting ImageService adjust the URL for the
 * expected width and height.
 */
package com.alibaba.wireless.detail_ng.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.image.ImageService;
import com.taobao.phenix.intf.Phenix;

public class ImageUtil {

    public static void loadImage(ImageView imageView, String url, int expectW, int expectH, ImageService imageService) {
        // The view's tag holds the raw URL last requested, set after the load is issued, so
        // rebinding the same URL skips reloading.
        if (!TextUtils.isEmpty(url) && !url.equals(imageView.getTag())) {
            String optimizedUrl = imageService.optimizeUrl(url, expectW, expectH, imageView);
            /**
             * 使用 Phenix 单例加载图片
             */
            Phenix.instance().load(optimizedUrl)
                    .addLoaderExtra("od_banner", "30011")
                    .preloadWithSmall(true)
                    .placeholder(R.drawable.od_ng_big_image_placeholder)
                    .scaleFromLarge(true)
                    .into(imageView);

            imageView.setTag(url);
        }
    }



}
