/*
 * Renders a banner whose pages are child components built from a JSON list in the bound data.
 * setRocComponent reads the child definitions and the extraInfo mappings that choose the list key,
 * the item field naming a business type, and the map from that type to a child type. bindData
 * destroys the old cells, builds one cell per list item through createCellComponent, and hands the
 * shared mUIComponents list to CTBannerAdapter. An empty list hides the banner and collapses the
 * host to zero height, and the saved height is restored once items return.
 */
package com.alibaba.wireless.cybertron.component.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.cybertron.component.list.ListComponentData;
import com.alibaba.wireless.cybertron.component.list.ListItemComponentData;
import com.alibaba.wireless.roc.component.DinamicComponent;
import com.alibaba.wireless.roc.component.DinamicUIComponent;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.alibaba.wireless.roc.dinamicx.compat.DinamicTemplateCompat;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.roc.register.ComponentRegister;
import com.taobao.uikit.component.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CTBannerComponent extends RocUIComponent<ListComponentData> {
    protected JSONObject mExtraInfo;

    protected List<ComponentDO> mChildren;
    /**
     * Keyed by component type. If two children share a type, the later one wins.
     */
    protected HashMap<String, ComponentDO> mChildrenMap = new HashMap<>();
    protected JSONObject cellMapping;
    protected CTBannerAdapter mAdapter;
    /**
     * The same list instance backs mAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    protected ArrayList<RocUIComponent> mUIComponents = new ArrayList<>();
    protected Banner mBanner;
    private int mHostHeight;
    /**
     * Set only while the host is collapsed. It keeps mHostHeight from being overwritten with 0 by
     * repeated empty binds.
     */
    private boolean mHostCollapsed;
    protected final String BIZ_TYPE = "bizType";

    protected String bizKey = BIZ_TYPE;
    /**
     * A leading "$" is stripped on first use in buildItemData.
     */
    protected String dataKey = "$list";

    public CTBannerComponent(Context context) {
        super(context);
        shouldExpose = true;
    }

    public Class<ListComponentData> getTransferClass() {
        return ListComponentData.class;
    }

    @Override
    public void setRocComponent(RocComponent component) {
        super.setRocComponent(component);
        if (component != null && component.getComponentDO() != null) {
            mExtraInfo = component.getComponentDO().getExtraInfo();
            mChildren = component.getComponentDO().getChildren();
            for (ComponentDO componentDO : mChildren) {
                mChildrenMap.put(componentDO.getComponentType(), componentDO);
            }
        }

        if (mExtraInfo != null) {
            JSONObject dataMapping = mExtraInfo.getJSONObject("dataMapping");
            if (dataMapping != null) {
                // If the mapping has no "list" entry, dataKey becomes null. buildItemData then
                // skips the prefix strip and looks the array up with that value.
                dataKey = dataMapping.getString("list");

            }
            // The business-type mappings are read only when there is more than one child. With a
            // single child, cellMapping stays null and every item uses that child.
            if (mChildren.size() > 1) {
                JSONObject bizMapping = mExtraInfo.getJSONObject("bizMapping");
                if (bizMapping != null) {
                    bizKey = bizMapping.getString("bizKey");
                }
                cellMapping = mExtraInfo.getJSONObject("cellMapping");
            }
        }
    }

    protected int getLayoutId() {
        return R.layout.cybertron_banner_component;
    }

    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        mBanner = (Banner) view.findViewById(R.id.cybertron_banner);
        return view;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        List<ListItemComponentData> listItemComponentDatas = buildItemData(mData);
        // The old cells are destroyed before the list is cleared, because mUIComponents is the
        // only reference to them.
        for (RocUIComponent uiComponent : mUIComponents) {
            uiComponent.onDestroy();
        }
        mUIComponents.clear();
        if (listItemComponentDatas.size() == 0) {
            mBanner.setVisibility(View.GONE);
            if (mHost.getLayoutParams() != null) {
                // Saves the original height only on the first collapse. For example, a host of 300
                // px bound empty twice keeps 300 px, not 0.
                if (!mHostCollapsed) {
                    mHostHeight = mHost.getLayoutParams().height;
                    mHostCollapsed = true;
                }
                mHost.getLayoutParams().height = 0;
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (mHostCollapsed && mHost.getLayoutParams() != null) {
                mHost.getLayoutParams().height = mHostHeight;
                mHostCollapsed = false;
            }
            mBanner.setVisibility(View.VISIBLE);
            for (ListItemComponentData item : listItemComponentDatas) {
                // Items for which createCellComponent resolves no cell are left out, so the page
                // count can be lower than the item count.
                createCellComponent(item);
            }
            // The adapter is created once, on the first non-empty bind. Later binds refresh the
            // shared list through notifyDataSetChanged.
            if (mAdapter == null) {
                mAdapter = new CTBannerAdapter(mUIComponents);
                mBanner.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

        }


    }

    protected List<ListItemComponentData> buildItemData(ListComponentData data) {
        List<ListItemComponentData> listItemComponentDatas = new ArrayList<>();
        if (data == null) {
            return listItemComponentDatas;
        }
        // Mutates the field, so "$list" becomes "list" once and stays that way for later binds.
        if (TextUtils.isEmpty(dataKey) == false && dataKey.startsWith("$")) {
            dataKey = dataKey.substring(1);
        }
        JSONArray listArray = data.getJSONArray(dataKey);
        if (listArray != null) {
            int len = listArray.size();
            for (int i = 0; i < len; i++) {
                ListItemComponentData item = new ListItemComponentData();
                JSONObject jo = listArray.getJSONObject(i);
                // Each list entry is copied into a fresh ListItemComponentData.
                item.putAll(jo);
                listItemComponentDatas.add(item);
            }
        }
        return listItemComponentDatas;

    }

    protected RocUIComponent createCellComponent(ListItemComponentData data) {
        // Resolves the cell type in two steps: the item's bizKey value looked up in cellMapping,
        // then the first child's type as a fallback. For example, an item with bizType "video" and
        // cellMapping {"video":"cellA"} gives "cellA".
        String bizValue = data.getString(bizKey);
        String cellType = "";
        if (TextUtils.isEmpty(bizValue) == false && cellMapping != null) {
            cellType = cellMapping.getString(bizValue);
        }
        if (TextUtils.isEmpty(cellType)) {
            if (mChildren != null && mChildren.size() > 0) {

                cellType = mChildren.get(0).getComponentType();
            }

        }
        if (TextUtils.isEmpty(cellType)) {
            return null;
        }
        ComponentDO itemComponentDO = mChildrenMap.get(cellType);
        Context context = mComponentContext != null ? mComponentContext : mContext;

        //这里是关键，判定 Dinamic 和 RocComponent 的关键
        RocComponent itemRocComponent;
        RocUIComponent itemUIComponent;

        // Children whose render type is "dinamic" get a DinamicComponent paired with a
        // DinamicUIComponent as its listener. All others use a registered UI component for the
        // cell type.
        if (itemComponentDO != null && "dinamic".equals(itemComponentDO.getRenderType())) {

            final DinamicComponent dinamicComponent = new DinamicComponent(context, itemComponentDO);
            itemRocComponent = dinamicComponent;
            DinamicUIComponent dinamicUIComponent = new DinamicUIComponent(context);
            itemUIComponent = dinamicUIComponent;
            itemRocComponent.setComponentListener(dinamicUIComponent);
            itemUIComponent.setRocComponent(itemRocComponent);

            DinamicTemplateCompat templateCompat = ((DinamicComponent) itemRocComponent).getDinamicTemplateCompat();
            // When the manager's copy differs from the component's template, the template is
            // downloaded on a thread pool instead of the calling thread.
            DinamicTemplateCompat exist = RocDinamicxManager.getInstance().fetchTemplate(templateCompat);
            if (templateCompat != null) {
                if (!templateCompat.equals(exist)) {
                    AliThreadPool.runNow(new Runnable() {
                        @Override
                        public void run() {
                            dinamicComponent.downloadTemplate();
                        }
                    });
                }
            }

        } else {
            itemRocComponent = new RocComponent(context, itemComponentDO);
            // This may yield null for an unregistered type, in which case no cell is added.
            itemUIComponent = ComponentRegister.get(cellType);
        }


        if (itemUIComponent != null) {
            itemUIComponent.mContext = context;
            itemUIComponent.setRocComponent(itemRocComponent);
            // The cell is added before binding, so it stays in the list even if setData or
            // bindData throws.
            mUIComponents.add(itemUIComponent);
            try {
                // The item is serialized to a JSON string and passed to setData, and the converted
                // result is read back through getData for bindData.
                String value = JSON.toJSONString(data);
                itemUIComponent.setData(value);
                Object d = itemUIComponent.getData();
                itemUIComponent.bindData(d);

            } catch (Exception e) {
                //ingnore
            }


        }

        return itemUIComponent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the cells, then the adapter clears the shared list, then the banner itself is
        // torn down.
        if (mUIComponents != null) {
            for (RocUIComponent uiComponent : mUIComponents) {
                uiComponent.onDestroy();
            }

        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }

        if (mBanner != null){
            mBanner.destory();
        }
    }
}
