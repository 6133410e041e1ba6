// Stand-in for the Taopai SDK: the links of its flow's pages (its own screens, not in this app).
package com.taobao.taopai.business.util;

import android.content.Context;

public class PageUrlConstants {
    public static final String IMAGE_EDIT_OLD_PAGE_URL = "https://media.example/taopai/image_edit";
    public static final String DEGRADE_IMAGE_EDIT_URL = "https://media.example/taopai/image_edit_lite";
    public static final String POST_PHOTO_PAGE_URL = "https://media.example/taopai/post_photo";
    public static final String UNIPUBLISH_PUZZLE = "https://media.example/taopai/puzzle";

    /** The image edit page of a scene. */
    public static String getImageEditPage(String bizScene, Context context) {
        return IMAGE_EDIT_OLD_PAGE_URL + (bizScene == null ? "" : "?biz_scene=" + bizScene);
    }
}
