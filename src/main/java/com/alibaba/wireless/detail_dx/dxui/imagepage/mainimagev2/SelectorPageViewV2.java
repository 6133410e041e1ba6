/*
 * Builds the ordered media list for a product's main image pager and hands it, with the view
 * model, to the inner MediaPageViewV2 inflated from the layout. setData is the entry point: it
 * turns the model's industry videos, offer images, SKU images, optional main video and optional
 * trailing component into PageItem entries. setPageData then stores them, and notifyDataChange
 * pushes the model and the list to the pager. As an OnCallSkuInterface, the view opens the SKU
 * selection panel for the same offer and records a click; that reads mData, so setData must run
 * first.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.mainimagev2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.dxui.imagepage.OnCallSkuInterface;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryVideoModel;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectorPageViewV2 extends FrameLayout implements OnCallSkuInterface {

    /**
     * Inner pager found in init; every list update is forwarded to it through notifyDataChange.
     */
    private MediaPageViewV2 vPageLayout;
    private List<PageItem> mPageItems = new ArrayList<>();
    private DXRuntimeContext runtimeContext;
    private MainImagerVM mData;
    /**
     * True after setData when the model supplied at least one SKU image; reset to false at the
     * start of each setData.
     */
    private boolean hasSku = false;
    /**
     * Keeps its previous value when a new model has an empty type.
     */
    private String type = "";

    public SelectorPageViewV2(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SelectorPageViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectorPageViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SelectorPageViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so the inflated layout and vPageLayout exist before any
     * setData call.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_selector_image_page_v2, this);
        vPageLayout = findViewById(R.id.v_page_layout);
    }

    /**
     * The resulting order is: main video (if any) first, then industry videos, offer images, SKU
     * images, and the addition component last. Example: one industry video, two offer images, one
     * SKU image and a main video give [main video, industry video, img1, img2, sku1].
     * getOfferImgList and getSkuImages are iterated without a null check, so both must be
     * non-null.
     */
    public void setData(MainImagerVM data) {
        mData = data;
        if (!TextUtils.isEmpty(mData.getType())) {
            type = mData.getType();
        }
        List<PageItem> mPageItems = new ArrayList<>();
        if (data.getIndustryVideo() != null) {
            for (IndustryVideoModel pageItem : data.getIndustryVideo()) {
                PageItem item = new PageItem(pageItem.getVideoUrl(), false, "");
                item.mediaId = pageItem.getTbVideoId();
                item.type = "video";
                item.contentId = pageItem.getContentId();
                item.setCoverImage(pageItem.getCoverImg());
                mPageItems.add(item);
            }
        }
        List<String> offerImgList = data.getOfferImgList();
        for (String url : offerImgList) {
            mPageItems.add(new PageItem(url, false, "").setBillboardUrl(data.getFloatImage()));
        }

        hasSku = false;
        List<MainImagerVM.SkuImage> skuImages = data.getSkuImages();
        for (MainImagerVM.SkuImage skuImage : skuImages) {
            mPageItems.add(new PageItem(skuImage.imgUrl, true, skuImage.name).setBillboardUrl(data.getFloatImage()));
            hasSku = true;
        }

        if (data.hasVideo()) {
            // The cover is the first offer image; inserting at 0 shifts every earlier entry one
            // place to the right.
            PageItem item = new PageItem(data.getVideoUrl(), false, "").asVideo(data.getVideoId()).setBillboardUrl(data.getFloatImage());
            item.type = "video";
            if (data.getOfferImgList() != null && data.getOfferImgList().size() > 0) {
                item.setCoverImage(data.getOfferImgList().get(0));
            }
            mPageItems.add(0, item);
        }

        // The custom flag goes on whichever item ended up first, which is the main video when one
        // exists.
        if (isCustom()) {
            if (!mPageItems.isEmpty() && mPageItems.get(0) != null) {
                mPageItems.get(0).setCustom(true);
            }
        }
        if (mData.isHasAdditionComponent()) {
            PageItem lastItem = new PageItem(mData.getAdditionComponentName(), true);
            mPageItems.add(lastItem);
        }
        setPageData(mPageItems);
    }

    /**
     * True only when the cached page data for this offer has a global-data key newLightSkuOrder
     * whose string form parses as true, ignoring case. A missing cache entry, missing global data
     * or missing key all give false.
     */
    private boolean isCustom() {
        String offerId = mData.getOfferId();
        DXOfferDetailData data = PageDataCache.getInstance().getPageData(offerId);
        if (data != null) {
            if (data.getGlobalData() != null) {
                JSONObject globalData = data.getGlobalData();
                if (globalData.containsKey("newLightSkuOrder")) {
                    return Boolean.parseBoolean(globalData.get("newLightSkuOrder").toString());
                }
            }
        }
        return false;
    }

    private void setPageData(List<PageItem> data) {
        mPageItems = data;
        notifyDataChange();
    }

    /**
     * Passes the model before the item list; the getLayoutParams result is discarded.
     */
    protected void notifyDataChange() {
        vPageLayout.getLayoutParams();
        vPageLayout.setData(mData);
        vPageLayout.bindData(mPageItems);
    }

    public DXRuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    public void setRuntimeContext(DXRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    @Override
    public void onCallSku() {
        Context context = getContext();
        DXOfferDetailData data = PageDataCache.getInstance().getPageData(mData.getOfferId());
        new CommonSkuService.Builder()
            .with(context)
            .forOfferId(mData.getOfferId())
            .withAction(SkuUtil.ACTION_SELECT)
            .withActionBtnType("custom")
            .withGlobalData((data != null) ? data.getGlobalData() : null)
            .build()
            .open();

        HashMap<String, String> args = new HashMap<>();
        args.put("offerId", mData.getOfferId());
        DetailUTHelper.commitClickEvent(context, "Button-spec", args);
    }
}
