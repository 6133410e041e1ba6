/*
 * Turns a list component's JSON data into cell UI components. setRocComponent reads the
 * definition: children indexed by componentType, and extraInfo mappings for the array key, the
 * business key and cellMapping from business value to component type. buildItemData splits the
 * array into item maps; createCellComponent maps each item through bizKey and cellMapping to a
 * child definition, builds a dinamic or registered UI component, binds the item and attaches its
 * list/grid counterpart. Dinamic templates that are not yet available are collected and downloaded
 * in one batch after setDataOnUiThreadNew, and a successful download tells the waiting cells and
 * refreshes the adapter.
 */
package com.alibaba.wireless.cybertron.component.list;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cybertron.common.CTErrorCode;
import com.alibaba.wireless.cybertron.log.CTRemoteLog;
import com.alibaba.wireless.roc.component.DinamicComponent;
import com.alibaba.wireless.roc.component.DinamicUIComponent;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.alibaba.wireless.roc.dinamicx.compat.DXTemplateDownloadCallback;
import com.alibaba.wireless.roc.dinamicx.compat.DinamicTemplateCompat;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.roc.mvvm.BaseListComponent;
import com.alibaba.wireless.roc.register.ComponentRegister;
import com.alibaba.wireless.ut.DataTrack;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CTListComponent extends BaseListComponent<ListComponentData, ListItemComponentData> {

    protected final String BIZ_TYPE = "bizType";
    /**
     * Key of the array in the list data; the leading "$" is stripped on first use, so "$list"
     * reads "list".
     */
    protected String dataKey;
    /**
     * Item field whose value chooses the cell type; "bizType" unless bizMapping names another.
     */
    protected String bizKey = BIZ_TYPE;
    /**
     * Maps bizKey values to component types; only read when the definition has at least one child.
     */
    protected JSONObject cellMapping;
    protected JSONObject mExtraInfo;
    protected List<ComponentDO> mChildren;
    /**
     * Child definitions keyed by componentType; a later child with the same type replaces an
     * earlier one.
     */
    protected HashMap<String, ComponentDO> mChildrenMap = new HashMap<>();

    /**
     * Cells whose dinamic template had to be downloaded; they get onTemplateLoaded once a download
     * succeeds while layout is idle.
     */
    private List<RocUIComponent> componentsNeedToUpdate = new ArrayList<>();
    /**
     * Templates waiting for download; handed off and cleared in setDataOnUiThreadNew.
     */
    private List<DinamicTemplateCompat> dinamicTemplateCompat = new ArrayList<>();
    /**
     * Identifiers of the templates sent for download; a finished download refreshes the adapter
     * only if its identifier is in this set.
     */
    private Set<String> dinamicTemplateCompatIdentifySet = new HashSet<>();

    public CTListComponent(Context context) {
        super(context);
        dataKey = "$list";
        isContainer = true;
    }

    @Override
    public void setRocComponent(RocComponent component) {
        super.setRocComponent(component);
        if (component != null && component.getComponentDO() != null) {
            mExtraInfo = component.getComponentDO().getExtraInfo();
            mChildren = component.getComponentDO().getChildren();
            // Indexing children by type lets findComponentDOByType try the plain, "__list_" and
            // "__grid_" variants of a type.
            for (ComponentDO item : mChildren) {
                mChildrenMap.put(item.getComponentType(), item);
            }
        }

        if (mExtraInfo != null) {
            JSONObject dataMapping = mExtraInfo.getJSONObject("dataMapping");
            if (dataMapping != null) {
                // dataMapping's "list" entry replaces the default key; if that entry is absent,
                // getString yields null and dataKey becomes null.
                dataKey = dataMapping.getString("list");
            }

            // bizMapping and cellMapping are only read when there are child definitions for them
            // to point to.
            if (mChildren.size() >= 1) {
                JSONObject bizMapping = mExtraInfo.getJSONObject("bizMapping");
                if (bizMapping != null) {
                    bizKey = bizMapping.getString("bizKey");
                }
                cellMapping = mExtraInfo.getJSONObject("cellMapping");
            }
        }
    }

    public Class<ListComponentData> getTransferClass() {
        return ListComponentData.class;
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
    }

    /* 将输入数据加工成 子cell 数据*/
    @Override
    public List<ListItemComponentData> buildItemData(ListComponentData data) {
        List<ListItemComponentData> cellList = new ArrayList<>();
        if (data == null) {
            return cellList;
        }

        if (!TextUtils.isEmpty(dataKey) && dataKey.startsWith("$")) {
            // The field itself is rewritten, so the prefix is stripped once and later calls
            // already see the bare key.
            dataKey = dataKey.substring(1);
        }
        JSONArray array = null;
        // Any exception from getJSONArray, such as a value that is not an array, is swallowed and
        // handled like a missing array.
        try {
            array = data.getJSONArray(dataKey);
        } catch (Exception e) {
        }
        if (array != null) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                ListItemComponentData item = new ListItemComponentData();
                item.putAll(array.getJSONObject(i));
                cellList.add(item);
            }
        } else {
            // A missing array is reported remotely together with the key that was looked up, and
            // an empty list is returned.
            Map extraMap = new HashMap<>(1);
            extraMap.put("dataKey", dataKey);
            CTRemoteLog.remoteLoge(getSceneName(), CTErrorCode.CT_LIST_DATA_FIELD_EMPTY.getErrorCode(),
                    CTErrorCode.CT_LIST_DATA_FIELD_EMPTY.getErrorMsg(), extraMap);
        }

        return cellList;
    }

    @Override
    public void setItemData(ListItemComponentData itemData) {
        // The returned cell is discarded here, but createCellComponent has already added it to
        // mAppendComponents.
        createCellComponent(itemData);
    }

    @Override
    public RocUIComponent createCellComponent(ListItemComponentData itemData) {
        // Example: bizKey "bizType", item {"bizType":"offer"} and cellMapping {"offer":"card"}
        // give componentType "card"; a missing value or mapping yields no cell (null).
        String bizValue = itemData.getString(bizKey);
        String componentType = "";
        if (!TextUtils.isEmpty(bizValue) && cellMapping != null) {
            componentType = cellMapping.getString(bizValue);
        }
        if (TextUtils.isEmpty(componentType)) {
            return null;
        }
        ComponentDO cdo = findComponentDOByType(componentType);
        // The component context is preferred over the plain context for every child built here.
        final Context context = mComponentContext != null ? mComponentContext : mContext;
        RocComponent childComponent;
        RocUIComponent uiComponent;
        // For dinamic rendering, the data component and the UI component are wired to each other
        // as listener and owner.
        if (cdo != null && "dinamic".equals(cdo.getRenderType())) {
            DinamicComponent dinamicComponent = new DinamicComponent(context, cdo);
            childComponent = dinamicComponent;
            DinamicUIComponent dinamicUIComponent = new DinamicUIComponent(context);
            uiComponent = dinamicUIComponent;
            childComponent.setComponentListener(dinamicUIComponent);
            uiComponent.setRocComponent(childComponent);

            DinamicTemplateCompat dinamicTemplateCompat = dinamicComponent.getDinamicTemplateCompat();
            // If the template manager returns anything other than the component's own template,
            // the cell is queued to be updated after the batch download.
            DinamicTemplateCompat fetchTemplate = RocDinamicxManager.getInstance().fetchTemplate(dinamicTemplateCompat);

            if (dinamicTemplateCompat != null && !dinamicTemplateCompat.equals(fetchTemplate)) {
                componentsNeedToUpdate.add(uiComponent);
                this.dinamicTemplateCompat.add(dinamicTemplateCompat);
            }

        } else {
            // Other render types, or no definition at all (cdo may be null), fall back to a UI
            // component from the register.
            childComponent = new RocComponent(context, cdo);
            uiComponent = findUIComponentByType(componentType);
        }
        if (uiComponent != null) {
            uiComponent.mContext = context;
            uiComponent.setRocComponent(childComponent);
            // The cell is appended before binding, so it stays in the list even if binding throws.
            mAppendComponents.add(uiComponent);
            // Binding errors are ignored, leaving the cell without the item's data.
            try {
                childComponent.bindData(itemData);
                uiComponent.setData(childComponent.getData());
            } catch (Exception e) {
            }

            // The counterpart is null unless the child definitions contain the matching list or
            // grid variant.
            uiComponent.setAssociatedUIComponent(createAssociatedCellComponent(uiComponent));
        }

        return uiComponent;
    }

    @Override
    protected void setDataOnUiThreadNew(List<ListItemComponentData> newItemData) {
        // The base class runs first; the templates queued by then are sent for download in one
        // batch.
        super.setDataOnUiThreadNew(newItemData);

        if (dinamicTemplateCompat.size() == 0) {
            return;
        }
        for (DinamicTemplateCompat dinamicTemplateCompat : dinamicTemplateCompat) {
            if (dinamicTemplateCompat != null) {
                dinamicTemplateCompatIdentifySet.add(dinamicTemplateCompat.getIdentify());
            }
        }
        // A copy is passed, so clearing the queue on the next line does not change the download
        // request.
        RocDinamicxManager.getInstance().downloadTemplate(new ArrayList<DinamicTemplateCompat>(dinamicTemplateCompat), new CTListDXTemplateDownloadCallback(this));
        dinamicTemplateCompat.clear();
    }

    private static class CTListDXTemplateDownloadCallback implements DXTemplateDownloadCallback {

        /**
         * The weak reference does not keep the list component from being collected; a result that
         * arrives after that is ignored.
         */
        WeakReference<CTListComponent> wListComponent;

        public CTListDXTemplateDownloadCallback(CTListComponent listComponent) {
            wListComponent = new WeakReference<>(listComponent);
        }

        public void onSuccess(List<DinamicTemplateCompat> finishedList) {
            if (wListComponent.get() != null) {
                wListComponent.get().onDownloadSuccess(finishedList);
            }
        }
    }

    private void onDownloadSuccess(List<DinamicTemplateCompat> finishedList) {
        if (finishedList == null || finishedList.size() == 0) {
            return;
        }

        // Cells are updated and the adapter notified only while the RecyclerView is not computing
        // layout; otherwise a diagnostic event is tracked and the queued cells stay queued.
        if (adapter != null && adapter.getRecyclerView() != null && !adapter.getRecyclerView().isComputingLayout()) {
            for (RocUIComponent component : componentsNeedToUpdate) {
                component.onTemplateLoaded();
            }
            componentsNeedToUpdate.clear();

            for (DinamicTemplateCompat dinamicTemplateCompat : finishedList) {
                // At most one adapter refresh, and only when a finished template was requested by
                // this list.
                if (dinamicTemplateCompat != null && dinamicTemplateCompatIdentifySet.contains(dinamicTemplateCompat.getIdentify())) {
                    adapter.notifyDataChanged();
                    break;
                }
            }
        } else {
            // The message records the page url, the adapter, its RecyclerView and the
            // isComputingLayout flag, with null where a part is missing.
            StringBuilder sb = new StringBuilder();
            sb.append("page url = " + getUrl() + "|");
            sb.append("adapter = " + String.valueOf(adapter));
            sb.append("|");

            sb.append("RecyclerView = ");
            sb.append(adapter == null ? null : String.valueOf(adapter.getRecyclerView()) + "|");

            sb.append("isComputingLayout = ");
            sb.append(adapter == null || adapter.getRecyclerView() == null ? null : adapter.getRecyclerView().isComputingLayout());
            Map<String, String> map = new HashMap<>();
            map.put("msg", sb.toString());
            DataTrack.getInstance().customEvent("", "CTListComponentException", map);
        }

    }

    // 处理 grid类型的 关联关系
    protected RocUIComponent createAssociatedCellComponent(RocUIComponent uiComponent) {
        if (uiComponent == null || uiComponent.mRocComponent == null || uiComponent.mRocComponent.getComponentDO() == null) {
            return null;
        }
        String componetType = uiComponent.mRocComponent.getComponentDO().getComponentType();
        if (TextUtils.isEmpty(componetType)) {
            return null;
        }
        String associatedCompservice;
        // Swaps the variant marker, e.g. "__list_card" pairs with "__grid_card" and the reverse; a
        // type with neither marker has no counterpart.
        if (componetType.contains("__list")) {
            associatedCompservice = componetType.replace("__list", "__grid");
        } else if (componetType.contains("__grid")) {
            associatedCompservice = componetType.replace("__grid", "__list");
        } else {
            return null;
        }
        ComponentDO cdo = mChildrenMap.get(associatedCompservice);
        if (cdo == null) {
            return null;
        }

        final Context context = mComponentContext != null ? mComponentContext : mContext;
        RocComponent childComponent;
        RocUIComponent uiComponentRet;
        if (cdo != null && "dinamic".equals(cdo.getRenderType())) {
            DinamicComponent dinamicComponent = new DinamicComponent(context, cdo);
            childComponent = dinamicComponent;
            DinamicUIComponent dinamicUIComponent = new DinamicUIComponent(context);
            uiComponentRet = dinamicUIComponent;
            childComponent.setComponentListener(dinamicUIComponent);
            uiComponentRet.setRocComponent(childComponent);

            DinamicTemplateCompat dinamicTemplateCompat = dinamicComponent.getDinamicTemplateCompat();
            // Availability is checked directly with the DinamicX engine, and a missing template is
            // downloaded by the component itself instead of joining the batch.
            DXTemplateItem fetchTemplate = dinamicTemplateCompat == null ? null
                    : RocDinamicxManager.getInstance().getDinamicXEngine().fetchTemplate(dinamicTemplateCompat.getDXTemplateItem());

            if (dinamicTemplateCompat != null && dinamicTemplateCompat.getDXTemplateItem() != null && !dinamicTemplateCompat.getDXTemplateItem().equals(fetchTemplate)) {
                dinamicComponent.downloadTemplate();
            }

        } else {
            childComponent = new RocComponent(context, cdo);
            uiComponentRet = findUIComponentByType(associatedCompservice);
        }

        if (uiComponentRet != null) {
            uiComponentRet.mContext = context;
            uiComponentRet.setRocComponent(childComponent);
            try {
                // The counterpart binds the main cell's data; a failure returns null, so the cell
                // has no counterpart.
                childComponent.bindData(uiComponent.getData());
                uiComponentRet.setData(childComponent.getData());
            } catch (Exception e) {
                return null;
            }
        }
        return uiComponentRet;
    }

    private ComponentDO findComponentDOByType(String componentType) {
        // The layout type comes from the roc component, then from the page option "pageLayoutType"
        // when that is empty, and defaults to "list".
        String pageLayoutType = mRocComponent != null ? mRocComponent.getPageLayoutType() : "list";
        if (TextUtils.isEmpty(pageLayoutType) && mComponentContext != null && mComponentContext.getPageContext() != null
                && mComponentContext.getPageContext().getOption() != null) {
            if (mComponentContext.getPageContext().getOption().containsKey("pageLayoutType")) {
                pageLayoutType = mComponentContext.getPageContext().getOption().get("pageLayoutType");
            }
        }
        pageLayoutType = TextUtils.isEmpty(pageLayoutType) ? "list" : pageLayoutType;
        ComponentDO componentDO1 = mChildrenMap.get(componentType);
        ComponentDO componentDO2 = mChildrenMap.get("__list_" + componentType);
        ComponentDO componentDO3 = mChildrenMap.get("__grid_" + componentType);
        ComponentDO cdo = null;
        // Example: type "card" on a "grid" or "staggered" page tries "__grid_card", then
        // "__list_card", then "card"; other layouts try "__list_card" first.
        if ("grid".equals(pageLayoutType) || "staggered".equals(pageLayoutType)) {
            cdo = componentDO3 != null ? componentDO3 : componentDO2;
        } else {
            cdo = componentDO2 != null ? componentDO2 : componentDO3;
        }
        return cdo != null ? cdo : componentDO1;
    }

    private RocUIComponent findUIComponentByType(String componentType) {
        // Unlike findComponentDOByType, only "grid" prefers the grid variant and the page option
        // is not consulted; an empty layout type counts as list.
        String pageLayoutType = mRocComponent != null ? mRocComponent.getPageLayoutType() : "list";
        RocUIComponent component1 = ComponentRegister.get(componentType);
        RocUIComponent component2 = ComponentRegister.get("__list_" + componentType);
        RocUIComponent component3 = ComponentRegister.get("__grid_" + componentType);
        RocUIComponent component = null;
        if ("grid".equals(pageLayoutType)) {
            component = component3 != null ? component3 : component2;
        } else {
            component = component2 != null ? component2 : component3;
        }
        return component != null ? component : component1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChildrenMap != null) {
            mChildrenMap.clear();
        }
    }
}
