/*
 * A horizontal strip of thumbnails that lets the user move the image banner to a main image or a
 * SKU image, and keeps its highlight in step with the banner. setData turns a MainImagerModel into
 * PageItems. bindData rebuilds mList with an optional main entry at the front, the SKU entries and
 * one trailing placeholder, and ShapeViewAdapter renders that list through a CenterLayoutManager.
 * Tapping an entry posts a ChangeBannerItemEvent on EventBus and logs a click; onEvent receives
 * such events and moves the highlight in updateView. init registers with EventBus, so onDestroy
 * must be called to unregister; tapping the view itself opens the SKU panel.
 */
package com.alibaba.wireless.detail_ng.components.shape;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.components.bigimage.ChangeBannerItemEvent;
import com.alibaba.wireless.detail_ng.components.bigimage.MainImagerModel;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.context.DetailContextProvider;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;
import com.alibaba.wireless.roc.component.page.PageContext;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * banner下面的形状选择view
 */

public class ShapeView extends FrameLayout {


    /**
     * The same list object is handed to the adapter, so every change here must be followed by a
     * notify call on rcAdapter.
     */
    private ArrayList<ShapeViewItemModel> mList;
    private RecyclerView mRecyclerView;
    private ShapeViewAdapter rcAdapter;
    private MainImagerModel mData;
    /**
     * The last bound PageItem list. It is used to skip rebinding equal data and to map event
     * indexes, which count every PageItem including videos, back to items.
     */
    private List<PageItem> originList = new ArrayList<>();
    private LinearLayout skuNumLL;
    private ImageView skuNumEnterIv;
    /**
     * Label shown on the main entry; kept from earlier data when new data has none.
     */
    private String type;

    public ShapeView(Context context) {
        super(context);
        init(context);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置数据
     */
    public void setData(MainImagerModel data) {
        mData = data;

        // An empty type leaves the previous label in place instead of clearing it.
        if (!TextUtils.isEmpty(data.getType())) {
            this.type = data.getType();
        }
        List<PageItem> list = MainImagerModel.buildPageItemList(mData);
        this.setType(this.type);
        // bindData returns early when the list equals the one already bound, so repeated setData
        // calls with the same content do not rebuild the strip.
        bindData(list);
        // 含有sku，显示入口，隐藏入口通过isHideSku设置
        if (skuNumEnterIv != null) {
            // INVISIBLE rather than GONE keeps the arrow's space in the row.
            skuNumEnterIv.setVisibility(mData.isHideSku() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Opens the SKU panel and logs the click, but only inside an activity that provides a detail
     * context and only when the SKU entry is not hidden.
     */
    private void openSku() {
        Activity activity = ODUtils.INSTANCE.getActivity(getContext());
        if (activity instanceof DetailContextProvider && !mData.isHideSku()) {
            DetailContextProvider detailContextProvider = (DetailContextProvider) activity;
            String spm = detailContextProvider.getDetailContext().getSpmb();
            SkuUtil.INSTANCE.openSku(detailContextProvider.getDetailContext(), "custom", spm + "sku_image.call_sku");
            Map<String, String> param = new HashMap<>();
            param.put("spm-cnt", (spm + "sku_image.call_sku"));
            param.put("offer_id", mData.getOfferId());
            DetailUTHelper.commitClickEvent(ShapeView.this.getContext(), "/1688.od_offerdetail.sku_image.call_sku", param);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    protected void init(final Context context) {

        // The layout must be inflated before the findViewById calls below, or they return null.
        inflate(getContext(), R.layout.od_ng_selector_view, this);

        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.od_selector_rc);
        skuNumLL = (LinearLayout) findViewById(R.id.sku_num_ll);
        skuNumEnterIv = (ImageView) findViewById(R.id.sku_num_enter_iv);
        // CenterLayoutManager makes the smoothScrollToPosition in updateView end with the item
        // centred.
        mRecyclerView.setLayoutManager(new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcAdapter = new ShapeViewAdapter(this.mList, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShapeViewItemModel model = (ShapeViewItemModel) v.getTag();
                // The tapped model is found by identity. If it is not in mList, position stays 0.
                int position = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (model == mList.get(i)) {
                        position = i;
                    }
                }

                if(model != null) {
                    if (model.getItemType() == ShapeViewAdapter.ITEM_TYPE_MAIN) {
                        // The main entry always sends the banner to index 0, whatever its PageItem
                        // index is.
                        EventBus.getDefault().post(new ChangeBannerItemEvent(mData.getOfferId(), 0, ChangeBannerItemEvent.FromScene.ShapeView));
                    } else {
                        // A SKU entry sends the banner to its own PageItem index.
                        EventBus.getDefault().post(new ChangeBannerItemEvent(mData.getOfferId(), model.getPageItem().index, ChangeBannerItemEvent.FromScene.ShapeView));
                        DetailUTHelper.commitClickEvent(context, "banner_sku_image", new HashMap<>());
                    }
                    Context rvContext = mRecyclerView.getContext();
                    Activity activity = ODUtils.INSTANCE.getActivity(ShapeView.this.getContext());
                    if (activity instanceof DetailContextProvider) {
                        DetailContextProvider detailContextProvider = (DetailContextProvider) activity;
                        String spm = detailContextProvider.getDetailContext().getSpmb();
                        Map<String, String> param = new HashMap<>();
                        param.put("spm-cnt", (spm + "sku_image.pic"));
                        param.put("offer_id", mData.getOfferId());
                        if (model.getPageItem() != null) {
                            param.put("url", model.getPageItem().mediaUrl);
                        }
                        param.put("position", String.valueOf(position));
                        DetailUTHelper.commitClickEvent(rvContext, "/1688.od_offerdetail.sku_image.pic", param);
                    }
                    model.setSelect(true);
                }
            }
        });
        mRecyclerView.setAdapter(rcAdapter);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSku();
            }
        });
        // Scales the arrow from a 375-unit-wide design to the device width. At 1080 px, the factor
        // is 2.88 and the arrow is 18 x 33 px.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        double scaleNumber = screenWidth / 375.0;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) skuNumEnterIv.getLayoutParams();
        layoutParams.width = (int) (6.5 * scaleNumber);
        layoutParams.height = (int) (11.5 * scaleNumber);
        skuNumEnterIv.setLayoutParams(layoutParams);
        // Paired with onDestroy; without that call, EventBus keeps a reference to this view.
        EventBus.getDefault().register(this);
    }

    public void commitExposureEvent() {
        Map<String, String> param = new HashMap<>();
        String spmd = "0";
        // Fixed spm with the last segment set to "0".
        param.put("spm-cnt", "a262eq.8239380/24V2.sku_image." + spmd);
        DetailUTHelper.commitExposureEvent(this.getContext(), "/1688.od_offerdetail.sku_image", param);
    }

    public void bindData(List<PageItem> data) {

        // A null list, or one equal to the current list, leaves the strip as it is.
        if (data != null && !data.equals(originList)) {
            originList = data;
        } else {
            return;
        }

        mList.clear();

        for (int i = 0; i < data.size(); i++) {

            PageItem item = data.get(i);
            // SKU items are appended in their original order.
            if (item.isSku()) {
                ShapeViewItemModel model = new ShapeViewItemModel(item, ShapeViewAdapter.ITEM_TYPE_SKU);
                mList.add(model);
            } else {
                // Only the first non-SKU, non-video item becomes the main entry: it is put at
                // index 0, preselected and labelled. For [sku1, imageA, imageB], imageA goes to
                // the front because mList[0] is still a SKU, and imageB is skipped. Videos never
                // get an entry.
                if (!hasMainSku() && !item.isVideo()) {
                    ShapeViewItemModel model = new ShapeViewItemModel(item, ShapeViewAdapter.ITEM_TYPE_MAIN);
                    model.setSelect(true);
                    model.setDivisionName(this.type);
                    mList.add(0, model);
                }
            }
        }

        // Added after the loop, so hasMainSku never reads this entry's null PageItem while the
        // list is being built.
        mList.add(new ShapeViewItemModel(null, ShapeViewAdapter.ITEM_TYPE_PLACEHOLDER));

        rcAdapter.notifyDataSetChanged();
    }

    /**
     * True when the first entry is not a SKU, which after insertion means a main entry already
     * exists.
     */
    private boolean hasMainSku() {
        if (mList != null && mList.size() > 0) {

            PageItem pageItem = mList.get(0).getPageItem();

            return !pageItem.isSku();
        }
        return false;
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangeBannerItemEvent event) {
        Activity activity = ODUtils.INSTANCE.getActivity(getContext());
        if (!(activity instanceof DetailContextProvider)
                || !((DetailContextProvider) activity).getDetailContext().isResumed()) {
            return;
        }

        if (event != null && this.mData != null && event.offerId.equals(this.mData.getOfferId())) {
            if (event.index >= 0 && originList != null && event.index < originList.size()) {
                updateView(originList.get(event.index));
            }
        }
    }

    private void updateView(PageItem item) {
        // A hidden strip keeps its old selection.
        if (this.getVisibility() == View.GONE) {
            return;
        }

        if (item == null) {
            return;
        }

        // index is the last entry matching the item, or 0 when none matches, such as a second
        // plain image. selectIndex is the last selected entry.
        int selectIndex = 0;
        int index = 0;
        for (int i = 0; i < mList.size(); i++) {
            ShapeViewItemModel model = mList.get(i);
            if (item.equals(model.getPageItem())) {
                index = i;
            }

            if (model.isSelect()) {
                selectIndex = i;
            }
        }

        // When the target is already highlighted, nothing is redrawn or scrolled.
        if (selectIndex == index) {
            return;
        }

        // The old highlight is cleared and redrawn before the new one is set.
        ShapeViewItemModel selectModel = mList.get(selectIndex);
        selectModel.setSelect(false);
        rcAdapter.notifyItemChanged(selectIndex);

        if (item.isSku()) {
            ShapeViewItemModel model = mList.get(index);
            model.setSelect(true);
            rcAdapter.notifyItemChanged(index);
        } else {
            ShapeViewItemModel model = mList.get(0);
            if (model.getItemType() == ShapeViewAdapter.ITEM_TYPE_MAIN) {

                model.setSelect(true);

            }
            rcAdapter.notifyItemChanged(0);
        }

        // Jumps of five or more positions snap at once; shorter ones animate and centre. Example:
        // moving from 1 to 7 snaps, and moving from 1 to 4 animates.
        if (Math.abs(index - selectIndex) >= 5) {
            mRecyclerView.scrollToPosition(index);
        } else {
            mRecyclerView.smoothScrollToPosition(index);
        }

    }

    /**
     * Unwraps at most one PageContext layer; returns null for any other context.
     */
    private Activity getActivityContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof PageContext) {
            Context ctx = ((PageContext) context).getBaseContext();
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
        }
        return null;
    }


}
