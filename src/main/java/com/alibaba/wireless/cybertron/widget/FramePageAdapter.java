/*
 * Supplies a list of RocUIComponent objects to a FramePageLayout, which builds one view for each
 * list entry every time setData announces a change. getItemViewType gives each component a type:
 * its preset view type, or a number derived from its scope string and cached in mScopeMap.
 * onCreateViewHolder picks a component of that type, preferring one not yet marked in use, and
 * wraps that component's own view in a Holder. onBindViewHolder attaches the entry at the bound
 * position to the holder's component, pushes its data, refreshes the view and may report exposure.
 * The six lifecycle methods pass the host's lifecycle on to every component in the current list.
 */
package com.alibaba.wireless.cybertron.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.track.ExposeHelper;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FramePageAdapter extends FramePageLayout.Adapter<FramePageAdapter.Holder> {
    private static final String TAG = FramePageAdapter.class.getSimpleName();

    /**
     * Codes passed to onComponentsLifecycle to choose which component callback runs; only their
     * distinctness matters.
     */
    private static final int LIFECYCLE_ON_CREATE = 0;
    private static final int LIFECYCLE_ON_START = 1;
    private static final int LIFECYCLE_ON_RESUME = 2;
    private static final int LIFECYCLE_ON_PAUSE = 3;
    private static final int LIFECYCLE_ON_STOP = 4;
    private static final int LIFECYCLE_ON_DESTROY = 5;

    /**
     * Maps each scope string to its assigned view type and is kept across setData calls, so a
     * scope keeps the same type and scopes in the map get distinct values.
     */
    protected Map<String, Integer> mScopeMap = new HashMap<>();
    /**
     * A private copy made by setData; it stays null until the first setData, and getItemCount
     * treats null as empty.
     */
    private List<RocUIComponent> mUiComponentList;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder baseViewHolder;
        RocUIComponent rocUIComponent = null;
        try {
            // Scans for components of the requested type and stops at the first one not in use; if
            // every match is in use, the last match stays selected. Example: positions 2 and 5
            // share a type and 2 is in use, so 5 is chosen.
            for (int i = 0; i < getItemCount(); i++) {
                if (viewType == getItemViewType(i)) {
                    rocUIComponent = mUiComponentList.get(i);
                    if (!rocUIComponent.isUsing()) {
                        break;
                    }
                }
            }
            // Marking the component in use keeps a later call for the same type from picking it
            // again. If no position matched, rocUIComponent is still null here, and the catch path
            // returns a holder around an empty View.
            rocUIComponent.setUsing(true);
            View itemView = rocUIComponent.getView();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (null != layoutParams) {
                // The width is reset to wrap content; FramePageLayout later converts these params
                // to its own kind before adding the view.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            baseViewHolder = new Holder(itemView);
            baseViewHolder.component = rocUIComponent;
        } catch (Exception e) {
            Log.e(TAG, "onCreateViewHolder 组件挂了:" + e.getMessage());
            // Returning a placeholder lets the layout go on adding the remaining items instead of
            // failing the whole pass.
            return new Holder(new View(AppUtil.getApplication()));
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(Holder baseViewHolder, int position) {
        try {
            // The holder's component owns the view, while data is the list entry for this
            // position, which may be a different instance of the same type.
            RocUIComponent uiComponent = baseViewHolder.component;
            RocUIComponent data = mUiComponentList.get(position);
            data.onBindView(uiComponent);
            // Recorded so that getAttachComponent returns the bound entry rather than the view
            // owner.
            baseViewHolder.setAttachComponent(data);
            uiComponent.setUsing(true);
            uiComponent.attachComponent(data);
            uiComponent.bindData(data.getData());
            uiComponent.flushView();
            // Exposure is reported only when the entry asks for it and uses the new exposure path;
            // the last argument is true for entries that are not containers.
            if (data.shouldExpose && data.useNewExpose) {
                ExposeHelper.exposeComponent(uiComponent.getView(), data, position, !data.isContainer);
            }
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder 组件挂了:" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return null == mUiComponentList ? 0 : mUiComponentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Requires setData to have been called, because the list is dereferenced directly.
        return getComponentType(mUiComponentList.get(position));
    }

    /**
     * Returns the preset type when it is not -1, otherwise a type derived from the scope,
     * otherwise -1 when the scope is empty.
     */
    private int getComponentType(RocUIComponent rocUIComponent) {
        if (rocUIComponent.getViewType() != -1) {
            return rocUIComponent.getViewType();
        }
        String scope = rocUIComponent.getScope();
        if (!TextUtils.isEmpty(scope)) {
            if (mScopeMap.containsKey(scope)) {
                return mScopeMap.get(scope);
            } else {
                // A new scope starts from its string hash code and, while that value belongs to
                // another scope, moves up by one. Example: if a new scope hashes to 100 and both
                // 100 and 101 are mapped, it gets 102.
                int typeValue = scope.hashCode();
                if (mScopeMap.containsValue(typeValue) && !mScopeMap.containsKey(scope)) {
                    do {
                        typeValue ++;
                    } while (mScopeMap.containsValue(typeValue));
                }
                // Storing the type on the component lets later calls return it from the first
                // branch without touching the map.
                rocUIComponent.setViewType(typeValue);
                mScopeMap.put(scope, typeValue);
                return typeValue;
            }
        }
        return -1;
    }

    public void setData(List<RocUIComponent> uiComponentList) {
        // The list is copied so that adding or removing entries in the caller's list does not
        // change the adapter. Every in-use flag is cleared so onCreateViewHolder can hand out each
        // component again in the rebuild that notifyDataSetChanged triggers.
        mUiComponentList = new ArrayList<>(uiComponentList);
        for (RocUIComponent component : mUiComponentList) {
            component.setUsing(false);
        }
        notifyDataSetChanged();
    }

    public void onCreate() {
        onComponentsLifecycle(FramePageAdapter.LIFECYCLE_ON_CREATE);
    }

    public void onStart() {
        onComponentsLifecycle(FramePageAdapter.LIFECYCLE_ON_START);
    }

    public void onResume() {
        onComponentsLifecycle(FramePageAdapter.LIFECYCLE_ON_RESUME);
    }

    public void onPause() {
        onComponentsLifecycle(FramePageAdapter.LIFECYCLE_ON_PAUSE);
    }

    public void onStop() {
        onComponentsLifecycle(FramePageAdapter.LIFECYCLE_ON_STOP);
    }

    public void onDestroy() {
        onComponentsLifecycle(FramePageAdapter.LIFECYCLE_ON_DESTROY);
    }

    /**
     * Runs one callback on each component in the current list and does nothing before setData.
     */
    private void onComponentsLifecycle(int type) {
        if (null != mUiComponentList) {
            for (RocUIComponent component : mUiComponentList) {
                switch (type) {
                    case LIFECYCLE_ON_CREATE:
                        component.onCreate();
                        break;
                    case LIFECYCLE_ON_START:
                        component.onStart();
                        break;
                    case LIFECYCLE_ON_RESUME:
                        component.onResume();
                        break;
                    case LIFECYCLE_ON_PAUSE:
                        component.onPause();
                        break;
                    case LIFECYCLE_ON_STOP:
                        component.onStop();
                        break;
                    case LIFECYCLE_ON_DESTROY:
                        component.onDestroy();
                        break;
                }
            }
        }
    }

    /**
     * component holds the view owner, and after binding attachComponent holds the list entry bound
     * to it.
     */
    static class Holder extends FramePageLayout.ViewHolder {

        RocUIComponent component;
        RocUIComponent attachComponent;

        public Holder(View itemView) {
            super(itemView);
        }

        public void setAttachComponent(RocUIComponent rocUIComponent) {
            attachComponent = rocUIComponent;
        }

        public RocUIComponent getAttachComponent() {
            // Falls back to the view owner when nothing has been bound yet.
            return null == attachComponent ? component : attachComponent;
        }
    }
}
