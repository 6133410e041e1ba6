// Stand-in for the Taopai SDK's remote switches: read from Orange (group "taopai_image"), with their defaults.
package com.taobao.taopai.business.util;

import com.taobao.orange.OrangeConfig;

public class OrangeUtil {
    private static boolean on(String key, boolean defaultValue) {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("taopai_image", key, String.valueOf(defaultValue)));
    }

    /** The album hands over to the system picker (for all scenes, or for the scenes listed). */
    public static boolean getImageGalleryDowngrade(String bizScene) {
        String scenes = OrangeConfig.getInstance().getConfig("taopai_image", "gallery_downgrade_scenes", "");
        return on("gallery_downgrade", false) || (bizScene != null && !bizScene.isEmpty() && ("," + scenes + ",").contains("," + bizScene + ","));
    }

    public static boolean getImageGalleryFallbackRequireImageSize() {
        return on("gallery_fallback_require_image_size", true);
    }

    public static boolean getImageGalleryFallbackPreferFilePath() {
        return on("gallery_fallback_prefer_file_path", true);
    }

    public static boolean getImageGalleryFallbackUseActionGetContent() {
        return on("gallery_fallback_use_get_content", false);
    }
}
