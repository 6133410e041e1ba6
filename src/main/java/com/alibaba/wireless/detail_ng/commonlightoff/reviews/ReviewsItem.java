package com.alibaba.wireless.detail_ng.commonlightoff.reviews;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;

/** One image of a review in the reviews light-off view, with the review it belongs to. */
public class ReviewsItem extends PageItem {
    /** The review's number in the list (one page per review, counted from 1). */
    public int pageIndex;
    public String itemId;
    public JSONObject reviewsData;

    public ReviewsItem() {
        super("", false, "");
    }
}
