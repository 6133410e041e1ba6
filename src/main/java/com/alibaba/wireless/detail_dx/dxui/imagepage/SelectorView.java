/*
 * Shows a horizontal strip of selectable thumbnails and keeps its selection in step with other
 * components. bindData turns the bound items into models: each sku item as type 1, at most one
 * non-sku, non-video item at the front as type 0, and a closing type-2 model with no page item.
 * Tapping a thumbnail clears every selection, sends the item to observers through dispatchEvent,
 * scrolls to it and marks it selected. onEvent does the reverse for items sent by other
 * components, and tapping the view itself calls the onCallSku callback.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.SimplePageComp;
import com.alibaba.wireless.detail_dx.dxui.imagepage.selectorviewutils.SelectorViewItemModel;
import com.alibaba.wireless.detail_dx.dxui.imagepage.selectorviewutils.SelectorViewRcAdapter;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectorView extends SimplePageComp {
    private List<PageItem> originList = new ArrayList<>();
    /**
     * Assigned in init, which runs from the superclass constructor before this class's field
     * initializers; giving this field an initializer would replace the list the adapter was built
     * with.
     */
    private ArrayList<SelectorViewItemModel> mList;
    private RecyclerView mRecyclerView;
    private SelectorViewRcAdapter rcAdapter;
    private LinearLayout skuNumLL;
    private OnCallSkuInterface onCallSkuInterface;
    private ImageView skuNumEnterIv;
    private String type;

    public SelectorView(Context context) {
        super(context);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnCallSkuInterface(OnCallSkuInterface onCallSkuInterface){
        this.onCallSkuInterface = onCallSkuInterface;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void init(final Context context) {
        // Inflates the layout into this view, so the lookups below find its children.
        super.init(context);

        mList = new ArrayList<>();

        mRecyclerView = findViewById(R.id.od_selector_rc);
        skuNumLL = findViewById(R.id.sku_num_ll);
        skuNumEnterIv = findViewById(R.id.sku_num_enter_iv);

        CenterLayoutManager layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter shares mList, so the list must be changed in place rather than reassigned.
        rcAdapter = new SelectorViewRcAdapter(mList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectorViewItemModel model = (SelectorViewItemModel) v.getTag();
                // Stays 0 when the tapped model is not in the list.
                int index = 0;
                for (int i = 0; i < mList.size(); i++) {
                    SelectorViewItemModel modeliter = mList.get(i);
                    if (modeliter.isSelect()) {
                        modeliter.setSelect(false);
                    }
                    if (model == modeliter) {
                        index = i;
                    }
                }

                if (model != null) {
                    if (model.getItemType() == 0) {
                        // A type-0 model sends the first item of the bound list, not the item it
                        // holds.
                        dispatchEvent(originList.get(0));
                        mRecyclerView.smoothScrollToPosition(0);
                    } else {
                        dispatchEvent(model.getPageItem());
                        mRecyclerView.smoothScrollToPosition(index);
                        DetailUTHelper.commitClickEvent(context, "banner_sku_image", new HashMap<String, String>());
                    }
                    model.setSelect(true);
                }
                // Selection can change at two positions, so every row is refreshed.
                rcAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(rcAdapter);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallSkuInterface != null) {
                    onCallSkuInterface.onCallSku();
                }
            }
        });

        // Scale factor against a 375-unit-wide design; on a 1080 px screen it is 2.88, so the
        // arrow becomes 18 x 33 px after the int casts truncate 18.72 and 33.12.
        double sky = Resources.getSystem().getDisplayMetrics().widthPixels / 375.0;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) skuNumEnterIv.getLayoutParams();
        layoutParams.width = (int) (6.5 * sky);
        layoutParams.height = (int) (11.5 * sky);
        skuNumEnterIv.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.od_selector_view;
    }

    @Override
    public void onEvent(PageItem pageItem) {
        // Defaults to 0, so an item not in the list scrolls to the start and, if it is a sku,
        // selects the first model.
        int newSelectIndex = 0;
        for (int i = 0; i < mList.size(); i++) {
            SelectorViewItemModel selectorViewItemModel = mList.get(i);
            if (pageItem.equals(selectorViewItemModel.getPageItem())) {
                newSelectIndex = i;
            }
            selectorViewItemModel.setSelect(false);
        }

        if (pageItem.isSku()) {
            mList.get(newSelectIndex).setSelect(true);
        } else if (!mList.isEmpty()) {
            SelectorViewItemModel selectorViewItemModel = mList.get(0);
            if (selectorViewItemModel.getItemType() == 0) {
                selectorViewItemModel.setSelect(true);
            }
        }
        mRecyclerView.smoothScrollToPosition(newSelectIndex);
        rcAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindData(List<PageItem> list) {
        // List equality compares item by item with PageItem.equals, so rebinding the same items
        // skips the rebuild.
        if(list == null || list.equals(originList)){
            return;
        }
        originList = list;
        mList.clear();
        for (int i = 0; i < list.size(); i++) {
            PageItem pageItem = list.get(i);
            if (pageItem.isSku()) {
                SelectorViewItemModel model = new SelectorViewItemModel(pageItem, 1);
                mList.add(model);
            } else if (!hasMainSku() && !pageItem.isVideo()) {// 只在首位放一张非视频主图
                SelectorViewItemModel model = new SelectorViewItemModel(pageItem, 0);
                model.setSelect(true);
                model.setDivisionName(type);
                // Inserted at index 0 even when sku models were already added, so the main image
                // always leads.
                mList.add(0, model);
            }
        }
        // Added after the loop, so hasMainSku never sees this model's null page item.
        mList.add(new SelectorViewItemModel(null, 2));
        rcAdapter.notifyDataSetChanged();
    }

    /**
     * 检查列表首项是否已是主图
     *
     * @return true  首项不是sku
     */
    private boolean hasMainSku() {
        // Returns true when the first model holds a non-sku item, and false for an empty list.
        if (mList != null && mList.size() > 0) {
            SelectorViewItemModel model = mList.get(0);
            return !model.getPageItem().isSku();
        }
        return false;
    }
}
