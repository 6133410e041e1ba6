/*
 * Holds the string constants that record where an image search came from: two key names, and,
 * inside a source-retained annotation, the value for each entry point.
 */
package com.alibaba.lite.imagesearch.result;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Add sourceFrom key and value here
 */
public class SourceFromManager {

    public static final String SOURCE_FROM_KEY = "sourceFrom";
    public static final String FROM_KEY = "from";

    /**
     * With SOURCE retention the annotation is not kept in class files, but its fields still work
     * as ordinary compile-time string constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceFromMapping {
        String ZSJ = "zsj";
        String HISTORY = "history";
        String TAKE = "take";
        String AUTO_TAKE = "auto_take";
        String ALBUM = "album";
        String FLOAT_SCREE_SHOT = "float_screenShot";
        String AUTO_SCREE_SHOT = "auto_screenShot";
        String UN_KNOWN = "unKnown";
        String RECENT_GUIDE = "recent_guide";
    }
}
