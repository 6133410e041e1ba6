package com.alibaba.wireless.detail_ng.commonlightoff.reviews;

import android.content.Context;

import java.util.ArrayList;

/** What ReviewsDialog opens with (the page's clickGoodsReviews / clickShopReviews call) and asks more reviews by. */
public class ReviewsParams {
    public Context context;
    public String tagType;
    public String tagName;
    public String loginId;
    public String itemId;
    public String scene;
    public int picNum;
    public int cPicNum;
    public int index;
    public ArrayList<ReviewsItem> listData;
}
