/*
 * Loads a URL into an ImageView with the Phenix loader, after resizing the URL through the given
 * ImageService, and skips views already showing that URL.
 */
package com.alibaba.lite.dialog.lightoff.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.image.ImageService;
import com.taobao.phenix.intf.Phenix;

public class ImageUtil {

    public static void loadImage(ImageView imageView, String imageUrl,int width,int height,
                                 ImageService imageService) {
        // The tag holds the raw URL last requested for this view, so repeating the same URL does
        // nothing; an empty URL also leaves the view untouched.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equals(imageView.getTag())) {
            return;
        }
        String weirdUrl = imageService.optimizeUrl(imageUrl, width, height, imageView);
        Phenix.instance()
                .load(weirdUrl)
                .addLoaderExtra("od_banner", "30011")
                .preloadWithSmall(true)
                .placeholder(R.drawable.next_big_image_placeholder)
                .scaleFromLarge(true)
                .into(imageView);
        imageView.setTag(imageUrl);
    }
}
