/*
 * Sends the mtop request for an item's rated reviews and turns the images of the first returned
 * review into ReviewsItem objects. queryItemRated fills a fresh MtopApi from the params and sends
 * it asynchronously through NetService. The response either delivers the parsed images or reports
 * no more reviews. When the review has no images, it queries the next page again, one review per
 * page, up to a cycle limit. The class also hands out the shared DinamicX engine.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.commonlightoff.reviews.ReviewsItem;
import com.alibaba.wireless.detail_ng.commonlightoff.reviews.ReviewsParams;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.taobao.android.dinamicx.DinamicXEngine;

import java.util.ArrayList;

// 轻详情，请求封装，含mtop，业务请求
public class LightOffRequestCenter {

    /**
     * cycleNum counts the image-less pages already skipped. When the call fails, the model is not
     * a non-empty array or its first entry is null, neither onSuccess nor onNoMore is called.
     */
    public static void queryItemRated(final LightOffRequestParams params, final IReviewsLightOffCallback callback,
                                      final int cycleNum) {
        if (params == null
                || params.reviewsItem == null
                || callback == null) {
            return;
        }
        final ReviewsParams reviews = params.reviewsItem;
        final MtopApi mtopApi = QueryItemRatedApi();
        mtopApi.put("tagType", reviews.tagType);
        mtopApi.put("tagName", reviews.tagName);
        mtopApi.put("loginId", reviews.loginId);

        mtopApi.put("itemId", params.itemId);
        mtopApi.put("pageSize", params.pageSize);
        mtopApi.put("page", params.page);
        mtopApi.put("scene", params.scene);

        ServiceManager.get(NetService.class).asynConnect(new NetRequest(mtopApi, MtopResponseData.class), new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                if ("SUCCESS".equals(netResult.errCode) && netResult.getData() instanceof MtopResponseData) {
                    MtopResponseData mtopResponseData = (MtopResponseData) netResult.getData();
                    Object model = mtopResponseData.getModel();
                    if (!(model instanceof JSONArray)) {
                        return;
                    }
                    JSONArray listArray = (JSONArray) model;
                    if (listArray.isEmpty()) {
                        return;
                    }
                    // Only the first review in the model is examined; follow-up requests ask for
                    // one review per page.
                    JSONObject itemRatedData = listArray.getJSONObject(0);
                    if (itemRatedData == null) {
                        return;
                    }

                    // Checks run in order: any images array, even an empty one, goes to onSuccess
                    // before remarkFlag or the cycle limit are looked at.
                    if (itemRatedData.getJSONArray("images") != null) {
                        ArrayList<ReviewsItem> imageDatas = parseImages(itemRatedData, params);
                        callback.onSuccess(imageDatas);
                    } else if (TextUtils.equals("3", itemRatedData.getString("remarkFlag"))) {
                        // remarkFlag=3无更多评论
                        callback.onNoMore();
                    } else if (cycleNum == 20) {
                        // 最多请求20次
                        callback.onNoMore();
                    } else {
                        // Retries keep the same reviews filter and item but move to the next page
                        // with pageSize "1".
                        queryItemRated(buildItemRatedRequestParams(reviews, params.page, params.itemId), callback,
                                cycleNum + 1);
                    }
                }
            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    /**
     * The page is advanced by one, and scene falls back to "item" when there are no review params.
     */
    private static LightOffRequestParams buildItemRatedRequestParams(ReviewsParams reviewsItem, int curPage,
                                                                     String itemId) {
        LightOffRequestParams params = new LightOffRequestParams();
        params.reviewsItem = reviewsItem;
        params.page = curPage + 1;
        params.pageSize = "1";
        if (reviewsItem != null) {
            params.scene = reviewsItem.scene;
        } else {
            params.scene = "item";
        }
        params.itemId = itemId;
        return params;
    }

    /**
     * 解析评论接口中返回的图片数据
     */
    private static ArrayList<ReviewsItem> parseImages(JSONObject reviewsData, LightOffRequestParams params) {
        // Each non-null image entry becomes a ReviewsItem that shares the whole review JSON and
        // the page index; null entries are skipped.
        JSONArray images = reviewsData.getJSONArray("images");
        ArrayList<ReviewsItem> item = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            JSONObject jsonObject = images.getJSONObject(i);
            if (jsonObject != null) {
                ReviewsItem reviewsItem = new ReviewsItem();
                reviewsItem.pageIndex = params.page;
                reviewsItem.mediaUrl = wrapMediaUrl(jsonObject.getString("url"));
                reviewsItem.itemId = params.itemId;
                reviewsItem.reviewsData = reviewsData;
                item.add(reviewsItem);
            }
        }
        return item;
    }

    private static String wrapMediaUrl(String mediaUrl) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return "";
        }
        if (mediaUrl.contains("http")) {
            return mediaUrl;
        }
        return "https:" + mediaUrl;
    }

    /**
     * Describes the rated-list request: API version 1.0, needing neither a session nor an ecode.
     */
    private static MtopApi QueryItemRatedApi() {
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.1688.trade.service.mtoprateservice.queryitemratedlistv2";
        mtopApi.VERSION = "1.0";
        mtopApi.NEED_SESSION = false;
        mtopApi.NEED_ECODE = false;
        return mtopApi;
    }

    /**
     * Delegates to the RocDinamicxManager singleton, so every caller gets the same engine.
     */
    public static DinamicXEngine getDXEngine() {
        return RocDinamicxManager.getInstance().getDinamicXEngine();
    }
}
