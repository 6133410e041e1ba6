package com.alibaba.wireless.detail_ng.commonlightoff.request;

import com.alibaba.wireless.detail_ng.commonlightoff.reviews.ReviewsItem;

import java.util.ArrayList;

/** Answer of LightOffRequestCenter.queryItemRated: the images of the next review, or no more reviews. */
public interface IReviewsLightOffCallback {
    void onSuccess(ArrayList<ReviewsItem> items);

    void onNoMore();
}
