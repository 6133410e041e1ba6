package com.alibaba.wireless.detail_ng.commonlightoff.h5detail;

import android.content.Context;

import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;

import java.util.ArrayList;

/** What H5DetailDialog opens with: the page's images and the tapped one's index. */
public class H5DetailParams {
    public Context context;
    public ArrayList<PageItem> mediaList;
    public int index;
}
