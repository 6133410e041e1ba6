/*
 * Re-exports ids from the generated R.id class as public int constants, so tracking code can use
 * them as keys without referring to R.
 */
package com.alibaba.wireless.ut.constants;

import com.alibaba.lite.R;

public class TrackerConstants {

    public static final int VIEW_TAG_PARAM = R.id.VIEW_TAG_PARAM;

    public static final int VIEW_TAG_UNIQUE_NAME = R.id.VIEW_TAG_UNIQUE_NAME;
    public static final int VIEW_TAG_UNIQUE_NAME_MVVM = R.id.VIEW_TAG_UNIQUE_NAME_MVVM;
    public static final int VIEW_TAG_UNIQUE_END = R.id.VIEW_TAG_UNIQUE_END;
    public static final int VIEW_TAG_UNIQUE_CLICK_CHECKED = R.id.VIEW_TAG_UNIQUE_CLICK_CHECKED;
    public static final int VIEW_TAG_UNIQUE_EXPOSE_CHECKED = R.id.VIEW_TAG_UNIQUE_EXPOSE_CHECKED;

    public static final int DECOR_VIEW_TAG_COMMON_INFO = R.id.DECOR_VIEW_TAG_COMMON_INFO;
    /**
     * This constant holds the VIEW_TAG_INDEX id, so it and that id are the same key.
     */
    public static final int VIEW_TAG_SPM_D = R.id.VIEW_TAG_INDEX;

    public static final int VIEW_TAG_COMPONENT_HASHCODE = R.id.VIEW_TAG_COMPONENT_HASHCODE;

}
