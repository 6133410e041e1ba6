/*
 * Applies component events delivered from outside the page to the cells of a list: it inserts a
 * card through the fragment, removes components, or swaps a component's data for a set time and
 * then restores it. Components are found either by adapter position (index other than -1) among
 * the paging list component's children, or by component name among the adapter's components.
 * Position-based events need setPagingListComponent and name-based events need setAdapter, or they
 * return early. A timed refresh first stores a clone of the grid-side data in originDataMap, keyed
 * by the component's hash code, and a delayed runnable writes it back and removes the entry.
 * destroy drops every reference, so pending restores then return without changes.
 */
package com.alibaba.wireless.cybertron.component.deliver;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.bundle.CybertronFragment;
import com.alibaba.wireless.cybertron.component.list.CTPagingListComponent;
import com.alibaba.wireless.roc.component.DinamicUIComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.data.DinamicComponentData;
import com.alibaba.wireless.roc.event.RHBComponentEvent;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.alibaba.wireless.util.Handler_;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 雷荷波投放外部数据改变内部组件数据管理类
 * 1、提供投放接口
 * 2、维护投放原始数据集合
 */
public class ComponentDeliverManager {

    private CybertronFragment mFragment;
    /**
     * Pre-refresh data snapshots, keyed by String.valueOf(hashCode()) of the grid-side component
     * and removed by the delayed restore.
     */
    private ConcurrentHashMap<String, Object> originDataMap = new ConcurrentHashMap<>();

    public ComponentDeliverManager(CybertronFragment fragment) {
        this.mFragment = fragment;
    }

    private CTPagingListComponent pagingListComponent;
    private RocBaseAdapter adapter;

    public void setPagingListComponent(CTPagingListComponent pagingListComponent) {
        this.pagingListComponent = pagingListComponent;
    }

    public void setAdapter(RocBaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void rhbInsertComponent(RHBComponentEvent componentEvent) {
        // An index of -1 means no position, so an insert needs both a real position and a name;
        // putAll copies the event data's top-level entries into a new JSONObject before it is
        // passed to the fragment.
        if (mFragment == null || componentEvent.getIndex() == -1 || TextUtils.isEmpty(componentEvent.getComponentName())) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(componentEvent.getData());
        mFragment.insertCardToPosition(jsonObject, componentEvent.getIndex(), 0L);
    }

    public void rhbDeleteComponent(RHBComponentEvent componentEvent) {
        // A real index selects one component by adapter position; otherwise the component name
        // selects every component with that name.
        if (componentEvent.getIndex() != -1) {
            // Rejects an index that cannot be a position in the list, e.g. index 5 when there are
            // 5 components.
            if (pagingListComponent == null || pagingListComponent.getComponents().size() == 0 || pagingListComponent.getComponents().size() <= componentEvent.getIndex()) {
                return;
            }
            // Only DinamicUIComponent entries are checked; the position is read from the attached
            // UI component, and the loop stops after the first match, so at most one component is
            // removed.
            for (Object i : pagingListComponent.getComponents()) {
                if (i instanceof DinamicUIComponent) {
                    DinamicUIComponent uiComponent = (DinamicUIComponent) i;
                    if (((RocUIComponent) uiComponent).getAttachedUIComponent() == null || ((RocUIComponent) uiComponent).getAttachedUIComponent().getPositionInAdapter() != componentEvent.getIndex()) {
                        continue;
                    }
                    ((RocUIComponent) uiComponent).getAttachedUIComponent().removeSelf();
                    break;
                }
            }
        } else if (!TextUtils.isEmpty(componentEvent.getComponentName())) {
            // Name-based removal also requires non-null event data, even though the data is not
            // used here.
            if (adapter == null || adapter.getData().size() == 0 || componentEvent.getData() == null) {
                return;
            }
            List<RocUIComponent> components = (List<RocUIComponent>) adapter.getComponents();
            for (RocUIComponent uiComponent : components) {
                if (componentEvent.getComponentName().equals(uiComponent.getComponentName())) {
                    // The attached component is removed when there is one; otherwise the matching
                    // component removes itself.
                    if (uiComponent.getAttachedUIComponent() != null) {
                        uiComponent = uiComponent.getAttachedUIComponent();
                    }
                    if (uiComponent != null) {
                        uiComponent.removeSelf();
                    }
                }
            }
        }
    }

    public void rhbRefreshComponent(RHBComponentEvent componentEvent, boolean isGlobalOrIncremental) {
        // Uses the same two selection modes as deletion; isGlobalOrIncremental is only passed on
        // to choose between merging and replacing.
        if (componentEvent.getIndex() != -1) {
            if (pagingListComponent == null || pagingListComponent.getComponents().size() == 0 || pagingListComponent.getComponents().size() <= componentEvent.getIndex()) {
                return;
            }
            for (Object i : pagingListComponent.getComponents()) {
                if (i instanceof DinamicUIComponent) {
                    DinamicUIComponent uiComponent = (DinamicUIComponent) i;
                    if (uiComponent.getAttachedUIComponent() == null
                            || uiComponent.getAttachedUIComponent().getPositionInAdapter() != componentEvent.getIndex()
                            || uiComponent.getAttachedUIComponent().getData() == null
                            || componentEvent.getData() == null) {
                        continue;
                    }
                    // The attached component's index in the paging list picks the list-side
                    // component; the attached component itself is the grid side.
                    int location = pagingListComponent.getComponents().indexOf(uiComponent.getAttachedUIComponent());
                    if (location >= 0 && location < pagingListComponent.getComponents().size()) {
                        refreshComponentWithDuration((RocUIComponent) uiComponent, (DinamicUIComponent) pagingListComponent.getComponents().get(location), uiComponent.getAttachedUIComponent(), componentEvent, isGlobalOrIncremental);
                    }
                    break;
                }
            }
        } else if (!TextUtils.isEmpty(componentEvent.getComponentName())) {
            if (adapter == null || adapter.getData().size() == 0 || componentEvent.getData() == null) {
                return;
            }
            List<RocUIComponent> components = (List<RocUIComponent>) adapter.getComponents();
            for (RocUIComponent uiComponent : components) {
                // For a name match, the matching component acts as both the outer and list-side
                // component, with its attached component as the grid side; matches without an
                // attached component are skipped.
                if (componentEvent.getComponentName().equals(uiComponent.getComponentName()) && uiComponent.getAttachedUIComponent() != null) {
                    refreshComponentWithDuration(uiComponent, uiComponent, uiComponent.getAttachedUIComponent(), componentEvent, isGlobalOrIncremental);
                }
            }
        }
    }

    public void refreshComponentWithDuration(final RocUIComponent<?> uiComponent,
                                             final RocUIComponent<?> listUIComponent,
                                             final RocUIComponent<?> gridUIComponent,
                                             final RHBComponentEvent componentEvent,
                                             final boolean isGlobalOrIncremental) {
        // A zero duration disables the timed refresh entirely, and only DinamicComponentData can
        // be cloned and merged.
        if (componentEvent.getDuration() == 0 || !(gridUIComponent.getData() instanceof DinamicComponentData)) {
            return;
        }

        // The clone is taken before any change so the delayed restore has the untouched data, even
        // though the merge below edits the current object in place.
        originDataMap.put(String.valueOf(gridUIComponent.hashCode()), ((DinamicComponentData) gridUIComponent.getData()).clone());

        final Object finalOfferDeliverData = componentEvent.getData();

        Object offerDeliverData;
        // true merges the event data into the existing data, so keys it lacks keep their old
        // values; false uses only the event data.
        if (isGlobalOrIncremental) {
            ((DinamicComponentData) gridUIComponent.getData()).putAll(componentEvent.getData());
            offerDeliverData = gridUIComponent.getData();
        } else {
            offerDeliverData = finalOfferDeliverData;
        }

        try {
            // The data is parsed from its string form into a new DinamicComponentData, and the
            // list side is given the same object as the grid side.
            gridUIComponent.setData(JSON.parseObject(String.valueOf(offerDeliverData), DinamicComponentData.class));
            listUIComponent.setData(gridUIComponent.getData());
            //如果当前列表类型为网格类型
            if (uiComponent.getAttachedUIComponent() == gridUIComponent) {
                uiComponent.bindData(gridUIComponent.getData());
            }
        } catch (Exception e) {
            Log.e("RHBComponentDeliver", "\u96f7\u8377\u6ce2\u6295\u653e\u7ec4\u4ef6\u6570\u636e\u5168\u91cf\u66f4\u65b0\u65f6\u51fa\u73b0\u5f02\u5e38");
        }

        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the restore once the fragment is gone, not added or detached, or after
                // destroy has set the map to null.
                if (mFragment == null || !mFragment.isAdded() || mFragment.isDetached() || originDataMap == null || originDataMap.isEmpty()) {
                    return;
                }
                try {
                    Object snapshot = originDataMap.get(String.valueOf(gridUIComponent.hashCode()));
                    if (snapshot == null) {
                        return;
                    }
                    // The snapshot is parsed again from its string form, so the components receive
                    // a fresh object rather than the stored clone.
                    Object originData = JSON.parseObject(String.valueOf(snapshot), DinamicComponentData.class);
                    gridUIComponent.setData(originData);
                    listUIComponent.setData(gridUIComponent.getData());
                    //如果当前列表类型为网格类型
                    if (uiComponent.getAttachedUIComponent() == gridUIComponent) {
                        uiComponent.bindData(gridUIComponent.getData());
                    }
                    // The entry is removed only after a successful restore; if restoring throws,
                    // the snapshot stays in the map.
                    originDataMap.remove(String.valueOf(gridUIComponent.hashCode()));
                } catch (Exception e) {
                    Log.e("RHBComponentDeliver", "\u96f7\u8377\u6ce2\u6295\u653e\u7ec4\u4ef6\u6570\u636e\u56de\u6eda\u66f4\u65b0\u65f6\u51fa\u73b0\u5f02\u5e38");
                }
            }
        }, componentEvent.getDuration());
    }

    /**
     * Afterwards insert events and position- or name-based events return early, and pending
     * restores find the map null and do nothing.
     */
    public void destroy() {
        mFragment = null;
        pagingListComponent = null;
        adapter = null;
        originDataMap.clear();
        originDataMap = null;
    }

}
