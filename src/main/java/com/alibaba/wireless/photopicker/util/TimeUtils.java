package com.alibaba.wireless.photopicker.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the photo picker.
 */
public class TimeUtils {

    /**
     * The month a photo file was last changed, e.g. "2024年05月"; "" when the file is unknown.
     */
    public static String formatPhotoDate(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        return formatPhotoDate(file.lastModified());
    }

    public static String formatPhotoDate(long timeMillis) {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(timeMillis));
    }
}
