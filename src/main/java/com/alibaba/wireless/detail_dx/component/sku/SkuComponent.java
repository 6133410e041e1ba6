/*
 * Shows a tappable SKU summary row of one or two lines and opens the shared SKU selection panel
 * when it is tapped. Margins and text sizes are scaled from a 375-unit design width to the current
 * screen width while the view is created. Each data change, and each matching DXSkuUpdateEvent
 * from EventBus, calls refreshUI, which rebuilds the text and the click handler. The component
 * registers with EventBus in its constructor and unregisters in onDestroy, so the two calls must
 * stay paired.
 */
package com.alibaba.wireless.detail_dx.component.sku;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.bottombar.item.TradeOperateProvider;
import com.alibaba.wireless.detail_dx.dataadapter.SkuModelAdapter;
import com.alibaba.wireless.detail_dx.event.DXSkuUpdateEvent;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.DXTempModel;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.track.ClickHelper;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.trade.TradeService;
import com.alibaba.wireless.util.DisplayUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class SkuComponent extends RocUIComponent<SkuPOJO> {
    private View skuContainer;
    private TextView skuLine1;
    private TextView skuLine2;

    public SkuComponent(Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView() {
        final View content = LayoutInflater.from(mContext).inflate(R.layout.cht_sku_layout, null);
        skuContainer = content.findViewById(R.id.sku_container);
        TextView skuDesc = content.findViewById(R.id.sku_desc);
        View skuArrow = content.findViewById(R.id.sku_arrow);
        //resize for various screens begin...
        adjustView(skuDesc, 15, 0);
        adjustView(skuContainer, 24, 45);
        adjustView(skuArrow,  0, 12.5f);
        //resize for various screens end...
        skuLine1 = content.findViewById(R.id.sku_line1);
        skuLine2 = content.findViewById(R.id.sku_line2);

        setTextSize(skuDesc, 12);
        setTextSize(skuLine1, 12);
        setTextSize(skuLine2, 11);

        return content;
    }

    /**
     * Converts design units to pixels as units / 375 × screen width, truncated. For a 1080 px wide
     * screen, left 24 gives 24/375 × 1080 = 69.12, so the margin is 69 px. The view's layout
     * params must be MarginLayoutParams, or the cast throws.
     */
    private void adjustView(View view, float left, float right) {
        ViewGroup.MarginLayoutParams desc_param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        desc_param.leftMargin = (int) ((left * 1.0f / 375) * DisplayUtil.getScreenWidth());
        desc_param.rightMargin = (int) ((right * 1.0f / 375) * DisplayUtil.getScreenWidth());
    }

    private void setTextSize(TextView view, int size) {
        // Uses the same 375-unit scaling but rounds the result and sets it in raw pixels. For
        // example, size 12 on a 1080 px screen gives 34.56, which rounds to 35 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round((size * 1.0f / 375) * DisplayUtil.getScreenWidth()));
    }

    @Override
    protected void onDataChange() {
        super.onDataChange();
        refreshUI();
    }

    private void refreshUI() {
        // updatePOJO runs before line1 and line2 are read, so both texts come from the refreshed
        // POJO.
        mData.updatePOJO();
        skuLine1.setText(mData.line1);
        // The second line is removed from layout with GONE when it is empty, so the row shrinks to
        // one line.
        if (!TextUtils.isEmpty(mData.line2)) {
            skuLine2.setText(mData.line2);
            skuLine2.setVisibility(View.VISIBLE);
        } else {
            skuLine2.setVisibility(View.GONE);
        }

        // setOnClickListener replaces the previous listener, so calling refresh again does not
        // stack handlers.
        skuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSKU(mHost.getContext());

                JSONObject trackInfo = mData.trackInfo;
                if (trackInfo != null) {
                    // The click is tracked only when trackInfo exists; the panel opens either way.
                    ClickHelper.clickComponent("chtOfferSkuClick", trackInfo);
                }
            }
        });
    }

    /**
     * Reads offer data and trade callbacks from the host context. The cart and order callbacks
     * stay null when the context is not a TradeOperateProvider.
     */
    private void openSKU(Context context) {
        DXOfferDetailData offerData = null;
        if (context instanceof IOfferDetailInfoProvider) {
            offerData = ((IOfferDetailInfoProvider) context).getOfferDetailData();
        }
        TradeService.Callback addCartCallback = null;
        TradeService.Callback orderCallBack = null;
        if (context instanceof TradeOperateProvider) {
            TradeOperateProvider provider = (TradeOperateProvider) context;
            addCartCallback = provider.getAddCartCallBack();
            orderCallBack = provider.getOrderCallBack();
        }

        // The context is expected to implement IOfferDetailInfoProvider and to return non-null
        // data, because offerData and its temp model are used here without a check.
        DXTempModel tempModel = offerData.getTempModel();
        JSONObject jsonData = PageDataCache.getInstance().getOfferJson(tempModel.getOfferId());
        String scene = tempModel.getSelectedScene();

        SkuOfferModel offerModel = SkuModelAdapter.update(offerData, false);

        // Builds the panel in select mode with a custom action button, using the cached offer
        // JSON, the selected scene and global data for the same offer id.
        CommonSkuService skuService = new CommonSkuService.Builder()
                .with(context)
                .forOfferId(tempModel.getOfferId())
                .withAddCartCallback(addCartCallback)
                .withOrderCallback(orderCallBack)
                .withSkuOfferModel(offerModel)
                .withJsonData(jsonData)
                .withAction(SkuUtil.ACTION_SELECT)
                .withActionBtnType("custom")
                .withScene(scene)
                .withGlobalData(offerData.getGlobalData())
                .build();
        skuService.open();
    }

    @Subscribe
    public void onEventMainThread(DXSkuUpdateEvent event) {
        // Refreshes only after the view exists and data is bound, and only for events whose
        // non-empty offer id equals this component's offerId.
        if (mHost != null && mData != null) {
            if (!TextUtils.isEmpty(event.getOfferId()) && event.offerId.equals(mData.offerId)) {
                refreshUI();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
