package com.alibaba.wireless.detail_ng.commonlightoff.request;

import com.alibaba.wireless.detail_ng.commonlightoff.reviews.ReviewsParams;

/** One page request of the reviews API (LightOffRequestCenter.queryItemRated). */
public class LightOffRequestParams {
    public ReviewsParams reviewsItem;
    public String itemId;
    public String pageSize;
    public int page;
    public String scene;
}
