/*
 * Combines a SelectorView and a MediaPageView from one layout and links each to observe the other.
 * setData turns a MainImagerVM model into one PageItem list (video first, then offer images, then
 * SKU images), marks the first item custom when cached page data asks for it, and hands the list
 * to both views through notifyDataChange. The selector is shown, and the pager given a bottom
 * margin, only when SKU images exist. It also posts the first offer image as a FloatCoverEvent,
 * and when the selector requests the SKU panel it opens it or posts an order click.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail.event.OrderClickEvent;
import com.alibaba.wireless.detail.util.OfferTagUtil;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_nested.Event.FloatCoverEvent;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectorPageView extends FrameLayout implements OnCallSkuInterface {

    private SelectorView vSelectorLayout;
    private MediaPageView vPageLayout;

    private MainImagerVM mData;
    private List<PageItem> mPageItems = new ArrayList<>();
    private DXRuntimeContext runtimeContext;
    private boolean hasSku = false;
    /**
     * Stays "" unless the model supplies a non-empty type; it is passed to the selector.
     */
    private String type = "";

    public SelectorPageView(Context context) {
        super(context);
        init(context);
    }

    public SelectorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectorPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SelectorPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Each child is registered with observe on the other, and the selector reports SKU requests
     * back to this view through onCallSku.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_selector_image_page, this);
        vSelectorLayout = findViewById(R.id.v_selector_layout);
        vPageLayout = findViewById(R.id.v_page_layout);
        vSelectorLayout.observe(vPageLayout);
        vPageLayout.observe(vSelectorLayout);

        vSelectorLayout.setOnCallSkuInterface(this);
    }

    /**
     * Example: two offer images, one SKU image and a video give [video, image, image, SKU]. Offer
     * images get no SKU flag and an empty name; SKU images get the flag and their name. hasSku is
     * reset and becomes true only if at least one SKU image is added, and every item except the
     * video keeps the model's float image as billboard url.
     */
    public void setData(MainImagerVM data) {
        this.mData = data;
        if (!TextUtils.isEmpty(data.getType())) {
            this.type = data.getType();
        }

        List<PageItem> data2 = new ArrayList<>();
        List<String> offerImgList = data.getOfferImgList();
        for (String img : offerImgList) {
            data2.add(new PageItem(img, false, "").setBillboardUrl(data.getFloatImage()));
        }

        List<MainImagerVM.SkuImage> skuImages = data.getSkuImages();
        hasSku = false;
        for (MainImagerVM.SkuImage skuImage : skuImages) {
            PageItem pageItem = new PageItem(skuImage.imgUrl, true, skuImage.name).setBillboardUrl(data.getFloatImage());
            data2.add(pageItem);
            hasSku = true;
        }

        if (data.hasVideo()) {
            PageItem item = new PageItem(data.getVideoUrl(), false, "");
            item.type = "video";
            data2.add(0, item.asVideo(data.getVideoId()).setBillboardUrl(data.getFloatImage()));
        }
        // Runs after the video is inserted, so the flag lands on whatever ends up first;
        // MediaPageView.bindData uses it to refresh only the first picture.
        if (isCustom() && !data2.isEmpty() && (data2.get(0) != null)) {
            data2.get(0).setCustom(true);
        }
        setPageData(data2);

        //广播通知商品主图替换,覆盖场景的发送
        sendFloatCoverEvent(data);

    }


    /**
     * Posts the first offer image url on EventBus; nothing is posted when the model or its image
     * list is null or empty.
     */
    private void sendFloatCoverEvent(MainImagerVM data) {
        if (data == null) {
            return;
        }
        List<String> offerImgList = data.getOfferImgList();
        if (offerImgList == null || offerImgList.size() < 1) {
            return;
        }
        String url = offerImgList.get(0);
        EventBus.getDefault().post(new FloatCoverEvent(url)); //通知替换商品主图
    }

    /**
     * Reads "newLightSkuOrder" from the cached page data's global data for this offer.
     * Boolean.parseBoolean accepts only "true" in any case, so any other value, a missing key or a
     * missing cache entry yields false.
     */
    private boolean isCustom() {
        boolean isCustom = false;
        String offerId = mData.getOfferId();
        if (PageDataCache.getInstance().getPageData(offerId) != null) {
            DXOfferDetailData dxOfferDetailData = PageDataCache.getInstance().getPageData(offerId);
            if (dxOfferDetailData != null && dxOfferDetailData.getGlobalData() != null) {
                JSONObject globalData = dxOfferDetailData.getGlobalData();
                if (globalData.containsKey("newLightSkuOrder")) {
                    isCustom = Boolean.parseBoolean(globalData.get("newLightSkuOrder").toString());
                }
            }
        }
        return isCustom;
    }

    private void setPageData(List<PageItem> data) {
        mPageItems = data;
        notifyDataChange();
    }

    /**
     * Works on a copy of the pager's layout params, giving a 62dp bottom margin when the selector
     * is visible and 0 when it is not. setData runs before bindData so the pager's adapter is
     * configured from the current model.
     */
    protected void notifyDataChange() {
        ViewGroup.LayoutParams layoutParams = vPageLayout.getLayoutParams();
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(layoutParams);

        if (hasSku) {
            vSelectorLayout.setType(type);
            vSelectorLayout.bindData(mPageItems);
            vSelectorLayout.setVisibility(VISIBLE);
            if (newParams.bottomMargin != DisplayUtil.dipToPixel(62)) {
                newParams.bottomMargin = DisplayUtil.dipToPixel(62);
                vPageLayout.setLayoutParams(newParams);
            }
        } else {
            vSelectorLayout.setVisibility(GONE);
            newParams.bottomMargin = 0;
            vPageLayout.setLayoutParams(newParams);
        }
        vPageLayout.setData(mData);
        vPageLayout.bindData(mPageItems);
    }

    public DXRuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    public void setRuntimeContext(DXRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    /**
     * An offer that OfferTagUtil tags as WaOOD gets an OrderClickEvent and no SKU panel. Otherwise
     * the panel opens with the select action and a "custom" button type, with the cached global
     * data when the page data exists, and a "Button-spec" click is committed.
     */
    @Override
    public void onCallSku() {
        Context context = getContext();
        DXOfferDetailData detailData = PageDataCache.getInstance().getPageData(mData.getOfferId());
        if (OfferTagUtil.INSTANCE.isWaOOD(detailData)) {
            EventBus.getDefault().post(new OrderClickEvent(context, mData.isMenuModel()));
            return;
        }
        CommonSkuService service = new CommonSkuService.Builder()
                .with(context)
                .forOfferId(mData.getOfferId())
                .withAction(SkuUtil.ACTION_SELECT)
                .withActionBtnType("custom")
                .withGlobalData(detailData != null ? detailData.getGlobalData() : null)
                .build();
        service.open();
        HashMap<String, String> map = new HashMap<>();
        map.put("offerId", mData.getOfferId());
        DetailUTHelper.commitClickEvent(context, "Button-spec", map);
    }
}
