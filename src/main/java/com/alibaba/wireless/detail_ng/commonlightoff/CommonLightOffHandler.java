/*
 * Bridges four web-page actions to native full-screen viewers: a page image browser, goods-review
 * and shop-review media browsers, and a SKU viewer. Each path parses the JSON params string, fills
 * a params object with the inherited mContext and the parsed fields, then calls that dialog's
 * static showLightOff. Review paths flatten reviews into one entry per image and turn the
 * requested position into a start index in that flat list. Only the SKU path reports back through
 * the WindVane callback; the others log parse errors and stay silent.
 */
package com.alibaba.wireless.detail_ng.commonlightoff;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.commonlightoff.h5detail.H5DetailDialog;
import com.alibaba.wireless.detail_ng.commonlightoff.h5detail.H5DetailParams;
import com.alibaba.wireless.detail_ng.commonlightoff.reviews.ReviewsDialog;
import com.alibaba.wireless.detail_ng.commonlightoff.reviews.ReviewsItem;
import com.alibaba.wireless.detail_ng.commonlightoff.reviews.ReviewsParams;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.SkuDialog;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuItem;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuParams;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuQuantityTextData;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuRangePrice;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;

import java.util.ArrayList;

/**
 * H5 详情页面，支持点击头图展示大图浏览
 */

public class CommonLightOffHandler extends AliWvApiPlugin {

    /**
     * The boolean only says whether the action was recognised; parse failures and a missing href
     * still return true, and the page hears nothing back except on the clickSku path.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        // Every action needs non-null params; unknown actions, or known ones without params, return false.
        if ("clickH5Detail".equals(action) && params != null) {
            JSONObject jsonObject;
            // Stays null when "imgList" is missing or empty; it is replaced by an empty list
            // further down.
            ArrayList<String> imgList = null;
            String href = null;
            try {
                jsonObject = JSON.parseObject(params);
                // href picks the image shown first and is added to the list when the list lacks
                // it.
                href = jsonObject.getString("href");
                JSONArray mediaUrl = jsonObject.getJSONArray("imgList");
                if (mediaUrl != null && mediaUrl.size() > 0) {
                    imgList = new ArrayList<>(mediaUrl.size());
                    for (int i = 0; i < mediaUrl.size(); i++) {
                        String url = mediaUrl.getString(i);
                        // Drops repeated URLs but keeps first-seen order, so [a, b, a] becomes [a,
                        // b], so indexOf below finds one position.
                        if (!imgList.contains(url)) {
                            imgList.add(url);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without href nothing is shown, yet the action still counts as handled.
            if (TextUtils.isEmpty(href)) {
                return true;
            }


            if (imgList == null) {
                imgList = new ArrayList<>();
            }
            // Example: list [a, b] with href b gives index 1; href c gives [c, a, b] and index 0.
            int index = imgList.indexOf(href);
            if (index < 0) {
                imgList.add(0, href);
                index = 0;
            }

            ArrayList<PageItem> mediaList = new ArrayList<>();
            for (String url : imgList) {
                mediaList.add(new PageItem(url, false, ""));
            }

            H5DetailParams h5DetailParams = new H5DetailParams();
            h5DetailParams.context = mContext;
            h5DetailParams.mediaList = mediaList;
            h5DetailParams.index = index;
            H5DetailDialog.showLightOff(h5DetailParams);
        } else if ("clickGoodsReviews".equals(action) && params != null) {
            //进入商品评价大图浏览
            navToReviewsDialog(params);
        } else if ("clickShopReviews".equals(action) && params != null) {
            //进入店铺评价大图浏览
            navToShopDialog(params);
        } else if ("clickSku".equals(action) && params != null) {
            navToSkuLightOff(params, callback);
        } else {
            return false;
        }
        // Supported actions report handled; unknown ones returned false above.
        return true;
    }


    /**
     * Builds review params for the goods view and opens the dialog; any exception here is logged
     * and no dialog appears.
     */
    private void navToReviewsDialog(String params) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            ReviewsParams reviewsParams = new ReviewsParams();
            reviewsParams.context = mContext;
            reviewsParams.tagType = jsonObject.getString("tagType");
            reviewsParams.tagName = jsonObject.getString("tagName");
            reviewsParams.loginId = jsonObject.getString("loginId");
            reviewsParams.itemId = jsonObject.getString("itemId");
            // getIntValue yields 0 for a missing key, so absent counts fall into the else branch
            // below.
            reviewsParams.picNum = jsonObject.getIntValue("picNum");
            reviewsParams.cPicNum = jsonObject.getIntValue("cPicNum");
            // cPicNum counts from 1 and is turned into a 0-based start index: cPicNum 3 gives
            // index 2; 0 or negative gives 0. The list parser does not remap it, unlike the shop
            // path.
            if (reviewsParams.cPicNum >= 1) {
                reviewsParams.index = reviewsParams.cPicNum - 1;
            } else {
                reviewsParams.index = 0;
            }
            reviewsParams.scene = jsonObject.getString("scene");

            // A missing "listData" makes the parser fail inside its own catch and return an empty
            // list, so the dialog still opens with no entries.
            ArrayList<ReviewsItem> list = parseGoodReviewsListData(jsonObject.getJSONArray("listData"));
            reviewsParams.listData = list;
            //调起 商品评价
            ReviewsDialog.showLightOff(reviewsParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens reviews into one ReviewsItem per image, each keeping its whole review object and a
     * 1-based page number for the review it came from.
     */
    private ArrayList<ReviewsItem> parseGoodReviewsListData(JSONArray jarr) {
        ArrayList<ReviewsItem> reviewsItems = new ArrayList<>();
        try {
            int pageIndex = 0;
            JSONArray images;
            String realItemId = "";//取列表中第一个非空的itemId
            for (int i = 0; i < jarr.size(); i++) {
                // Non-object entries are skipped without advancing pageIndex.
                if (jarr.get(i) instanceof JSONObject) {
                    JSONObject reviewsData = (JSONObject) jarr.get(i);
                    images = reviewsData.getJSONArray("images");
                    // Counted before the image check, so reviews without images still take a page
                    // number: reviews with 2, 0 and 1 images give pages 1, 1 and 3.
                    pageIndex++;//以一条评价作为一页来计算
                    if (images != null && images.size() > 0) {
                        for (int j = 0; j < images.size(); j++) {
                            JSONObject jobj = images.getJSONObject(j);
                            // Null image entries are skipped and produce no item.
                            if (jobj != null) {
                                ReviewsItem reviewsItem = new ReviewsItem();
                                reviewsItem.pageIndex = pageIndex;
                                reviewsItem.mediaUrl = wrapMediaUrl(jobj.getString("url"));
                                // realItemId is set once, from the first review that has images
                                // and a non-empty itemId; items from earlier reviews keep "", and
                                // later reviews all reuse that first id even if their own differs.
                                if (TextUtils.isEmpty(realItemId)) {
                                    if (!TextUtils.isEmpty(reviewsData.getString("itemId"))) {
                                        realItemId = reviewsData.getString("itemId");
                                    }
                                }
                                reviewsItem.itemId = realItemId;
                                reviewsItem.reviewsData = reviewsData;
                                reviewsItems.add(reviewsItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        return reviewsItems;
    }

    /**
     * Same flattening as the goods parser, plus it rewrites reviewsParams.index in place from a
     * (review position, image position) pair into a position in the flat image list, so it must
     * run before the dialog is shown.
     */
    private ArrayList<ReviewsItem> parseShopReviewsListData(JSONArray jarr, ReviewsParams reviewsParams) {
        ArrayList<ReviewsItem> reviewsItems = new ArrayList<>();
        try {
            int pageIndex = 0;
            JSONArray images;
            boolean isHighLightPage = false;
            // Counts only items actually added, so it matches positions in the returned list.
            int index = 0;
            String realItemId = "";//取列表中第一个非空的itemId
            for (int i = 0; i < jarr.size(); i++) {
                if (jarr.get(i) instanceof JSONObject) {
                    JSONObject reviewsData = (JSONObject) jarr.get(i);
                    images = reviewsData.getJSONArray("images");
                    pageIndex++;//以一条评价作为一页来计算
                    if (images != null && images.size() > 0) {
                        for (int j = 0; j < images.size(); j++) {
                            JSONObject jobj = images.getJSONObject(j);
                            if (jobj != null) {
                                ReviewsItem reviewsItem = new ReviewsItem();
                                reviewsItem.pageIndex = pageIndex;
                                reviewsItem.mediaUrl = wrapMediaUrl(jobj.getString("url"));
                                if (TextUtils.isEmpty(realItemId)) {
                                    if (!TextUtils.isEmpty(reviewsData.getString("itemId"))) {
                                        realItemId = reviewsData.getString("itemId");
                                    }
                                }
                                reviewsItem.itemId = realItemId;
                                reviewsItem.reviewsData = reviewsData;
                                if (!isHighLightPage) {
                                    // i counts every array entry and j every image entry,
                                    // including skipped non-object or null ones, while index
                                    // counts added items only. Example: index 1, picNum 1, first
                                    // review with 2 images: its images take flat positions 0 and
                                    // 1, so the second review's second image gives index 3.
                                    if (reviewsParams.index == i && reviewsParams.picNum == j) {
                                        //找到高亮页，换算成图片列表中的位置
                                        reviewsParams.index = index;
                                        // Once matched, the check is skipped for the remaining
                                        // items; with no match, index keeps the incoming review
                                        // position.
                                        isHighLightPage = true;
                                    }
                                }
                                index++;
                                reviewsItems.add(reviewsItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        return reviewsItems;
    }

    /**
     * Builds review params for the shop view; index and picNum arrive as review and image
     * positions and leave as a flat position after the parser runs.
     */
    private void navToShopDialog(String params) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            ReviewsParams reviewsParams = new ReviewsParams();
            reviewsParams.context = mContext;
            reviewsParams.tagType = jsonObject.getString("tagType");
            reviewsParams.tagName = jsonObject.getString("tagName");
            reviewsParams.loginId = jsonObject.getString("loginId");
            reviewsParams.itemId = jsonObject.getString("itemId");
            reviewsParams.index = jsonObject.getIntValue("index"); //0开始计数
            reviewsParams.picNum = jsonObject.getIntValue("picNum"); //0开始计数
            reviewsParams.cPicNum = jsonObject.getIntValue("cPicNum");
            reviewsParams.scene = jsonObject.getString("scene");
            // Passing reviewsParams lets the parser overwrite index; a missing "listData" yields
            // an empty list with index unchanged, and the dialog still opens.
            ArrayList<ReviewsItem> list = parseShopReviewsListData(jsonObject.getJSONArray("listData"), reviewsParams);
            reviewsParams.listData = list;
            //调起 店铺评价
            ReviewsDialog.showLightOff(reviewsParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String wrapMediaUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("http")) {
            return url;
        }
        return "https:" + url;
    }


    /**
     * Parses the SKU list, opens the SKU viewer and answers the page: success once the dialog is
     * shown, error on empty data or any exception.
     */
    private void navToSkuLightOff(String params, WVCallBackContext callback) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            SkuParams skuParams = new SkuParams();
            skuParams.context = mContext;
            skuParams.mWebView = mWebView; //这个是 h5的，调自己回调用的
            // Missing "index" or "loop" give 0 and false.
            skuParams.index = jsonObject.getIntValue("index");
            skuParams.loop = jsonObject.getBooleanValue("loop");
            // Text fields absent from "texts" keep the defaults of SkuQuantityTextData; without
            // "texts", skuParams.texts stays unset.
            if (jsonObject.containsKey("texts")) {
                JSONObject jsonTexts = jsonObject.getJSONObject("texts");
                SkuQuantityTextData textData = new SkuQuantityTextData();
                if (jsonTexts.containsKey("soldoutText")) {
                    textData.soldoutText = jsonTexts.getString("soldoutText");
                }
                if (jsonTexts.containsKey("lessThanOneText")) {
                    textData.lessThanOneText = jsonTexts.getString("lessThanOneText");
                }
                if (jsonTexts.containsKey("moreThanMaxText")) {
                    textData.moreThanMaxText = jsonTexts.getString("moreThanMaxText");
                }
                if (jsonTexts.containsKey("nonStepText")) {
                    textData.nonStepText = jsonTexts.getString("nonStepText");
                }
               skuParams.texts = textData;
            }
            // A missing "data" array throws on size() below and ends in the error callback.
            JSONArray data = jsonObject.getJSONArray("data");
            skuParams.mediaList = new ArrayList<>();
            // Read once per call, so every item of one opening shares the same time value before
            // its position is appended.
            long currentTimeMillis = System.currentTimeMillis();
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonItem = data.getJSONObject(i);
                // An item without "src" keeps an empty image source with no timestamp.
                String src = "";
                if (jsonItem.containsKey("src")) {
                    // This is string concatenation, not a sum. Time 1000 with i 2 gives
                    // "timestamp=10002". Each position and each opening gets a distinct URL.
                    String rawSrc = jsonItem.getString("src");
                    src = rawSrc + (rawSrc != null && rawSrc.contains("?") ? "&" : "?") + "timestamp=" + currentTimeMillis + i;
                }
                SkuItem SkuItem = new SkuItem(src, false, "");
                SkuItem.key = jsonItem.getString("key");
                SkuItem.price = jsonItem.getString("price");
                // Presence of the key alone decides stock state: "quantity" present, even as 0,
                // means not sold out with the quantity area shown; absent means sold out, with
                // quantity left at its default.
                if (jsonItem.containsKey("quantity")) {
                    SkuItem.saleOut = false;
                    SkuItem.showQuantityArea = true;
                    SkuItem.quantity = jsonItem.getIntValue("quantity");
                } else {
                    SkuItem.showQuantityArea = false;
                    SkuItem.saleOut = true;
                }

                // Key presence sets the flag; without it maxQuantity keeps its default.
                if (jsonItem.containsKey("maxQuantity")) {
                    SkuItem.hasMaxQuantity = true;
                    SkuItem.maxQuantity = jsonItem.getIntValue("maxQuantity");
                } else {
                    SkuItem.hasMaxQuantity = false;
                }


                // Missing minQuantity and totalQuantity become 0, and a missing isRangePrice
                // becomes false.
                SkuItem.minQuantity = jsonItem.getIntValue("minQuantity");
                SkuItem.isRangePrice = jsonItem.getBooleanValue("isRangePrice");
                SkuItem.totalQuantity = jsonItem.getIntValue("totalQuantity");
                // A step of 0 or a missing step becomes 1, so quantity steps never use 0; step 5
                // stays 5.
                SkuItem.step = jsonItem.getIntValue("step") == 0 ? 1 : jsonItem.getIntValue("step");
                SkuItem.desc = jsonItem.getString("desc");
                // Absent unit and sellUnit become "" instead of null.
                if (jsonItem.containsKey("unit")) {
                    SkuItem.unit = jsonItem.getString("unit");
                } else {
                    SkuItem.unit = "";
                }
                if (jsonItem.containsKey("sellUnit")) {
                    SkuItem.sellUnit = jsonItem.getString("sellUnit");
                } else {
                    SkuItem.sellUnit = "";
                }

                ArrayList<SkuRangePrice> skuRangePrices = new ArrayList<>();
                // Without "priceRanges" the item gets an empty range list, never null; each range
                // takes beginAmount, 0 when missing, and a price only when that key is present.
                if (jsonItem.containsKey("priceRanges")) {
                    JSONArray jsonPriceRanges = jsonItem.getJSONArray("priceRanges");
                    for (int j = 0; j < jsonPriceRanges.size(); j++) {
                        JSONObject jsonPriceRange = jsonPriceRanges.getJSONObject(j);
                        SkuRangePrice item = new SkuRangePrice();
                        item.setBeginAmount(jsonPriceRange.getIntValue("beginAmount"));
                        if(jsonPriceRange.containsKey("price")) {
                            item.setPrice( jsonPriceRange.getString("price").isEmpty() ? "" : jsonPriceRange.getString("price"));
                        }

                        skuRangePrices.add(item);
                    }
                }
                SkuItem.rangePriceList = skuRangePrices;
                skuParams.mediaList.add(SkuItem);
            }
            // With loop on, the parsed list is appended 1000 times, so 3 items give 3000 entries
            // holding the same SkuItem objects, not copies; index is not shifted to match.
            skuParams.loopMediaList = new ArrayList<>();
            ArrayList<SkuItem> mediaList = skuParams.mediaList;
            if (skuParams.loop) {
                if (!skuParams.mediaList.isEmpty()) {
                    for (int i = 0; i < 1000; i++) {
                        skuParams.loopMediaList.addAll(mediaList);
                    }
                }
            } else {
                skuParams.loopMediaList.addAll(mediaList);
            }
            // Success is sent only after the dialog call returns; an empty list, including looping
            // over no items, takes the error path.
            if (!skuParams.loopMediaList.isEmpty()) {
                SkuDialog.showLightOff(skuParams);
                AliWvJSNativeResult callbackData = new AliWvJSNativeResult();
                callbackData.setSuccess(true);
                callback.success(callbackData.toString());
            } else {
                //空数据
                errorJsBridgeCallBack(callback);
            }
        } catch (Exception e) {
            //解析失败
            errorJsBridgeCallBack(callback);
            // Any parse failure reports the same error text as the empty-list case.
            e.printStackTrace();
        }
    }

    //webView 的错误回调
    private void errorJsBridgeCallBack(WVCallBackContext callback) {
        // Every error sent to the page carries the same fixed message whatever the cause.
        AliWvJSNativeResult callbackError = new AliWvJSNativeResult();
        callbackError.setSuccess(false);
        callbackError.message = "Id is error";
        callback.error(callbackError.toString());
    }
}
