/*
 * Horizontal thumbnail strip shown with a product's main image pager: a leading main-image cell,
 * one cell per SKU image and a trailing placeholder, with one cell marked selected. setData builds
 * the same PageItem order as the pager and passes it to bindData, which turns it into
 * SelectorViewItemModel rows for SelectorViewRcAdapter. Selection moves two ways: a cell tap posts
 * the chosen PageItem on EventBus and scrolls, while ChangeBannerItemEvent and PageItem events
 * call updateView to follow the current page. Tapping elsewhere on the view runs
 * onCallSkuInterface. The view registers with EventBus and the lifecycle on creation, and
 * onDestroy undoes both.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.mainimagev2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail.event.OrderClickEvent;
import com.alibaba.wireless.detail.util.OfferTagUtil;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.dxui.imagepage.CenterLayoutManager;
import com.alibaba.wireless.detail_dx.dxui.imagepage.OnCallSkuInterface;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.SimplePageComp;
import com.alibaba.wireless.detail_dx.dxui.imagepage.selectorviewutils.SelectorViewItemModel;
import com.alibaba.wireless.detail_dx.dxui.imagepage.selectorviewutils.SelectorViewRcAdapter;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.ChangeBannerItemEvent;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryVideoModel;
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.application.common.ApmManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectorViewV2 extends SimplePageComp implements LifecycleObserver {

    /**
     * Adapter rows. bindData rebuilds this list and clicks mutate it in place, so the adapter,
     * which holds the same list, sees the changes.
     */
    private ArrayList<SelectorViewItemModel> mList;
    private RecyclerView mRecyclerView;
    private SelectorViewRcAdapter rcAdapter;
    private MainImagerVM mData;
    /**
     * The last list passed to bindData. The main cell's click and ChangeBannerItemEvent indexes
     * refer to this list, not to mList.
     */
    private List<PageItem> originList = new ArrayList<>();
    private OnCallSkuInterface onCallSkuInterface;
    private LinearLayout skuNumLL;
    private ImageView skuNumEnterIv;
    /**
     * Taken from the model and shown as the main cell's division name.
     */
    private String type;

    public SelectorViewV2(Context context) {
        super(context);
        init();
    }

    public SelectorViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectorViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rounds the top corners and records this view on the hosting OfferDetailFlowActivity when
     * there is one. It then subscribes to EventBus and the lifecycle and installs the default SKU
     * callback.
     */
    private void init() {
        setRadius(6, 6, 0, 0);
        Activity activity = getActivityContext(getContext());
        if (activity instanceof OfferDetailFlowActivity) {
            OfferDetailFlowActivity conversionActivity = (OfferDetailFlowActivity) activity;
            conversionActivity.recordSelectorViewV2(this);
        }

        EventBus.getDefault().register(this);
        registerLifecycleObserver(getContext());
        setDefaultSKUInterface();
    }

    private void registerLifecycleObserver(Context context) {
        if (context instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) context;
            Lifecycle lifecycle = owner.getLifecycle();
            // Removing first means repeated calls for the same owner leave a single registration.
            lifecycle.removeObserver(this);
            lifecycle.addObserver(this);
        }
    }

    private void unregisterLifecycleObserver(Context context) {
        if (context instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) context;
            Lifecycle lifecycle = owner.getLifecycle();
            lifecycle.removeObserver(this);
        }
    }

    /**
     * Produces the same order as the pager: main video first, then industry videos, offer images,
     * SKU images and the addition component. getOfferImgList and getSkuImages must be non-null.
     * The type keeps its previous value when the model's type is empty.
     */
    public void setData(MainImagerVM data) {
        this.mData = data;
        if (!TextUtils.isEmpty(mData.getType())) {
            this.type = mData.getType();
        }

        List<PageItem> mPageItems = new ArrayList<>();
        //添加视频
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

        List<MainImagerVM.SkuImage> skuImages = data.getSkuImages();
        for (MainImagerVM.SkuImage skuImage : skuImages) {
            mPageItems.add(new PageItem(skuImage.imgUrl, true, skuImage.name).setBillboardUrl(data.getFloatImage()));
        }

        if (data.hasVideo()) {
            PageItem item = new PageItem(data.getVideoUrl(), false, "").asVideo(data.getVideoId()).setBillboardUrl(data.getFloatImage());
            item.type = "video";
            if (data.getOfferImgList() != null && data.getOfferImgList().size() > 0) {
                item.setCoverImage(data.getOfferImgList().get(0));
            }
            mPageItems.add(0, item);
        }

        // Marks the first entry custom only when the cached global data's newLightSkuOrder is
        // true.
        if (isCustom()) {
            if (!mPageItems.isEmpty() && mPageItems.get(0) != null) {
                mPageItems.get(0).setCustom(true);
            }
        }

        if (mData.isHasAdditionComponent()) {
            PageItem lastItem = new PageItem(mData.getAdditionComponentName(), true);
            mPageItems.add(lastItem);
        }
        setType(type);
        bindData(mPageItems);
    }

    /**
     * 设置默认SKU回调
     */
    private void setDefaultSKUInterface() {
        // Reads mRecyclerView and mData when invoked, not when installed, so it must not run
        // before init(Context) and setData.
        onCallSkuInterface = () -> {
            Context context = mRecyclerView.getContext();
            DXOfferDetailData data = PageDataCache.getInstance().getPageData(mData.getOfferId());
            // Offers that OfferTagUtil flags this way skip the SKU panel and post an
            // OrderClickEvent instead.
            if (OfferTagUtil.INSTANCE.isWaOOD(data)) {
                EventBus.getDefault().post(new OrderClickEvent(getActivityContext(context), mData.isMenuModel()));
                return;
            }

            new CommonSkuService.Builder()
                .with(context)
                .forOfferId(mData.getOfferId())
                .withAction(SkuUtil.ACTION_SELECT)
                .withActionBtnType("custom")
                .withSpm((data != null) ? (data.getSpmb() + ".sku_image.call_sku") : ("") )
                .withGlobalData((data != null) ? data.getGlobalData() : null)
                .build()
                .open();

            // The spm-based click is logged only when cached page data exists; the Button-spec
            // click is logged in every non-returning case.
            HashMap<String, String> args = new HashMap<>();
            args.put("offerId", mData.getOfferId());
            if (data != null) {
                DetailUTHelper.commitClickEvent(
                    data.getSpmb() + ".sku_image.call_sku",
                    data.getSpmb() + ".sku_image.call_sku",
                    context);
            }
            DetailUTHelper.commitClickEvent(context, "Button-spec", args);

        };
    }

    /**
     * Replaces the default callback installed in init; passing null makes taps on the view do
     * nothing.
     */
    public void setOnCallSkuInterface(OnCallSkuInterface onCallSkuInterface) {
        this.onCallSkuInterface = onCallSkuInterface;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    @Override
    protected int getLayoutId() {
        return R.layout.od_selector_view;
    }

    /**
     * Finds the strip views and wires the adapter. The click handler below clears every selection,
     * finds the tapped model's row by identity, and then selects that model.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.od_selector_rc);
        skuNumLL = findViewById(R.id.sku_num_ll);
        skuNumEnterIv = findViewById(R.id.sku_num_enter_iv);
        mRecyclerView.setLayoutManager(new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcAdapter = new SelectorViewRcAdapter(mList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectorViewItemModel selectorViewItemModel = (SelectorViewItemModel) v.getTag();
                int index = 0;
                for (int i = 0 ; i < mList.size() ; i ++) {
                    SelectorViewItemModel viewItemModel = mList.get(i);
                    if (viewItemModel.isSelect()) {
                        viewItemModel.setSelect(false);
                    }
                    if (selectorViewItemModel == viewItemModel) {
                        index = i;
                    }
                }
                if (selectorViewItemModel != null) {
                    // The main cell (type 0) posts originList's first item, which is the main
                    // video when one exists, and scrolls to 0. SKU cells post their own item,
                    // scroll to it and log its row; for example, tapping the third row logs the
                    // suffix /2.
                    if (selectorViewItemModel.getItemType() == 0) {
                        EventBus.getDefault().post(originList.get(0));
                        mRecyclerView.smoothScrollToPosition(0);
                    } else {
                        EventBus.getDefault().post(selectorViewItemModel.getPageItem());
                        mRecyclerView.smoothScrollToPosition(index);
                        Context context = mRecyclerView.getContext();
                        DXOfferDetailData data =
                            PageDataCache.getInstance().getPageData(mData.getOfferId());
                        if (data != null) {
                            DetailUTHelper.commitClickEvent(
                                data.getSpmb() + ".sku_image.pic",
                                data.getSpmb() + ".sku_image.pic/" + index,
                                context);
                        }
                        DetailUTHelper.commitClickEvent(context, "banner_sku_image", new HashMap<>());
                    }
                    // A null tag leaves nothing selected, but the strip is still redrawn.
                    selectorViewItemModel.setSelect(true);
                }
                rcAdapter.notifyDataSetChanged();
            }
        });
        rcAdapter.setViewHolderHeight(58);
        skuNumLL.setPadding(0, 0, 0, DisplayUtil.dipToPixel(12.0f));
        mRecyclerView.setAdapter(rcAdapter);
        // Taps that reach the view itself rather than a cell start the SKU flow through
        // onCallSkuInterface.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCallSkuInterface != null) {
                    onCallSkuInterface.onCallSku();
                }
            }
        });

        //适配
        double size = (double) Resources.getSystem().getDisplayMetrics().widthPixels / (double) 375;
        // Uses the same 375-wide scaling as the adapter placeholder: a 1080 px screen gives an
        // arrow of 18 by 33 pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) skuNumEnterIv.getLayoutParams();
        //width :6.5 , height : 11.5
        int newWidth = (int) (6.5 * size);
        int newHeight = (int) (11.5 * size);
        lp.width = newWidth;
        lp.height = newHeight;
        skuNumEnterIv.setLayoutParams(lp);
    }

    @Override
    public void bindData(List<PageItem> data) {
        // Null input is ignored. A list equal to the current one, element by element, skips the
        // rebuild and keeps the current selection.
        if (data == null) return;
        if (data.equals(originList)) return;
        originList = data;

        mList.clear();
        // Only one non-SKU, non-video item becomes the main cell: while mList is empty or starts
        // with a SKU row, it is inserted at 0 and selected, and later ones are dropped. Example:
        // [video, img1, img2, sku1, sku2] gives [main(img1), sku1, sku2, placeholder].
        for (int i = 0; i < data.size(); i++) {

            PageItem item = data.get(i);
            if (item.isSku()) {
                SelectorViewItemModel viewItemModel = new SelectorViewItemModel(item, 1);
                mList.add(viewItemModel);
            } else {
                if (!hasMainSku() && !item.isVideo()) {
                    SelectorViewItemModel viewItemModel = new SelectorViewItemModel(item, 0);
                    viewItemModel.setSelect(true);
                    viewItemModel.setDivisionName(type);
                    mList.add(0, viewItemModel);
                }
            }
        }
        // The placeholder has no PageItem; adding it after the loop means hasMainSku never reads
        // it.
        mList.add(new SelectorViewItemModel(null, 2));
        rcAdapter.notifyDataSetChanged();
    }


    /**
     * 如果itemlist里第一个是SKU代表不存在SKU
     */
    private boolean hasMainSku() {
        // Returns true when the first row is not a SKU row, meaning a main cell is already in
        // place.
        if (mList != null && mList.size() > 0) {
            return !(mList.get(0).getPageItem().isSku());
        }
        return false;
    }

    /**
     * Undoes the EventBus and lifecycle registrations made in init.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterLifecycleObserver(getContext());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangeBannerItemEvent event) {
        // Ignores events for other offers and indexes outside originList.
        if (event != null && mData != null && mData.getOfferInfoModel() != null) {
            if (!event.offerId.equals(mData.getOfferInfoModel().getOfferId())) return;
            if (event.index < 0) return;
            if (originList != null && event.index < originList.size()) {
                updateView(originList.get(event.index));
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPageSelectEvent(PageItem item) {
        // Filters by the top activity, so only the page showing this offer reacts.
        Activity activity = ApmManager.getTopActivity();
        //只处理IOfferDetailInfoProvider页面的事件
        if (activity instanceof IOfferDetailInfoProvider) {
            IOfferDetailInfoProvider provider = (IOfferDetailInfoProvider) activity;
            //offerId需要匹配
            if (mData != null && provider.getOfferId() != null && provider.getOfferId().equals(mData.getOfferId())) {
                updateView(item);
            }
        }

    }

    /**
     * Does nothing while the strip is GONE. Scrolling is animated for moves under 5 rows and
     * instant otherwise; for example, moving from row 1 to row 8 jumps. If no row matches, the
     * index stays 0.
     */
    private void updateView(PageItem pageItem) {
        if (getVisibility() == GONE) {
            return;
        }
        if (pageItem == null) {
            return;
        }
        int index = 0;
        int selectIndex = 0;
        for (int i = 0; i < mList.size(); i++) {
            SelectorViewItemModel viewItemModel = mList.get(i);
            // The last matching row wins, and every row is cleared in the same pass.
            if (pageItem.equals(viewItemModel.getPageItem())) {
                index = i;
            }
            if (viewItemModel.isSelect()) {
                selectIndex = i;
            }
            viewItemModel.setSelect(false);
        }
        // Non-SKU pages select the main cell, provided row 0 is one.
        if (pageItem.isSku()) {
            mList.get(index).setSelect(true);
        } else {
            SelectorViewItemModel itemModel = mList.get(0);
            if (itemModel.getItemType() == 0) {
                itemModel.setSelect(true);
            }
        }
        if (Math.abs(index - selectIndex) < 5) {
            mRecyclerView.smoothScrollToPosition(index);
        } else {
            mRecyclerView.scrollToPosition(index);
        }
        rcAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(PageItem event) {
        //没用
    }

    /**
     * Unwraps one PageContext level; any other context yields null.
     */
    private Activity getActivityContext(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof PageContext) {
            Context baseContext = ((PageContext) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }
        return activity;
    }
}
