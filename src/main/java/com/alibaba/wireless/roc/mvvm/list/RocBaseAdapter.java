/*
 * Drives a RecyclerView whose items are page components; each component keeps its own view, gets
 * its own view type the first time it is laid out, and that view becomes the holder's item view.
 * setData and insert mark items as owned by this adapter, notify RecyclerView, and then register
 * each list component at its position and start its load, which may insert its cells right after
 * it. remove and onDestroy clear the ownership again.
 */
package com.alibaba.wireless.roc.mvvm.list;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.mvvm.BaseListComponent;
import com.alibaba.wireless.util.Handler_;
import com.taobao.opentracing.api.SpanContext;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter whose items are page components. Every component owns its view, so each
 * component gets its own view type and its host view becomes the holder's item view. List
 * components put into the adapter are registered with it and start loading their cells.
 */
public class RocBaseAdapter<T extends RocUIComponent> extends RecyclerView.Adapter<RocBaseAdapter.BaseViewHolder> {

    /**
     * Holder of one component's host view.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public RocUIComponent component;

        public BaseViewHolder(View itemView, RocUIComponent component) {
            super(itemView);
            this.component = component;
        }
    }

    protected final List<T> mComponents = new ArrayList<>();
    /**
     * Keyed by identity, so two components that are equal still get separate view types; each
     * value is that component's index in mTypeOwners.
     */
    private final Map<RocUIComponent, Integer> mViewTypes = new IdentityHashMap<>();
    /**
     * Maps view type number to component: index i holds the component given type i, so
     * onCreateViewHolder can find whose view to use.
     */
    private final List<RocUIComponent> mTypeOwners = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected String mLayoutType = "list";
    protected SpanContext mSpanContext;

    public RocBaseAdapter() {
    }

    public RocBaseAdapter(SpanContext spanContext) {
        this.mSpanContext = spanContext;
    }

    /**
     * Replaces the items. List components among them are registered with this adapter at their
     * position and start loading.
     */
    public void setData(List<T> components) {
        mComponents.clear();
        if (components != null) {
            mComponents.addAll(components);
        }
        for (T component : mComponents) {
            component.setOwnerAdapter(this);
        }
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged and reads the live list, so cells a list component
        // inserts after itself are visited by this same loop.
        for (int i = 0; i < mComponents.size(); i++) {
            T component = mComponents.get(i);
            if (component instanceof BaseListComponent) {
                ((BaseListComponent) component).registerAdapter(this, i);
                ((BaseListComponent) component).onStartLoadData();
            }
        }
    }

    public List<T> getData() {
        return mComponents;
    }

    public List<T> getComponents() {
        return mComponents;
    }

    /**
     * Inserts components at the position (clamped to the list).
     */
    public void insert(int position, List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Clamps the position: with 4 items, 10 becomes 4 (an append) and -3 becomes 0.
        int at = Math.max(0, Math.min(position, mComponents.size()));
        mComponents.addAll(at, items);
        for (T item : items) {
            item.setOwnerAdapter(this);
        }
        // Announced before list components register, because registering can insert their cells
        // with a notice of its own, and that notice has to follow this one.
        notifyItemRangeInserted(at, items.size());
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (item instanceof BaseListComponent) {
                ((BaseListComponent) item).registerAdapter(this, at + i);
                ((BaseListComponent) item).onStartLoadData();
            }
        }
    }

    public void append(List<? extends T> items) {
        insert(mComponents.size(), items);
    }

    public boolean remove(T component) {
        return remove(component, true);
    }

    /**
     * Finds the first equal item; when there is none, nothing changes and false is returned. With
     * notify false RecyclerView is not told, so the caller has to notify before the next layout.
     */
    public boolean remove(T component, boolean notify) {
        int index = mComponents.indexOf(component);
        if (index < 0) {
            return false;
        }
        mComponents.remove(index);
        component.setOwnerAdapter(null);
        if (notify) {
            notifyItemRemoved(index);
        }
        return true;
    }

    /**
     * Refreshes the whole list, posted when the RecyclerView is in a layout pass.
     */
    public void notifyDataChanged() {
        // RecyclerView rejects data changes during a layout pass, so in that case the refresh is
        // posted through Handler_ to run afterwards.
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutType(String layoutType, boolean refresh) {
        this.mLayoutType = layoutType;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public String getLayoutType() {
        return mLayoutType;
    }

    /**
     * Spans (of 2) the item takes in a grid: half-width cells take 1, all others the full row.
     */
    public int getSpanSize(int position) {
        // An invalid position gets the full row of 2; otherwise a half-width cell takes 1 span and
        // any other item takes 2.
        if (position < 0 || position >= mComponents.size()) {
            return 2;
        }
        return mComponents.get(position).getCellType() == RocUIComponent.CELL_TYPE_HALF ? 1 : 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Forgets the view only if it is the one being detached, in case another RecyclerView
        // attached in between.
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        RocUIComponent component = mComponents.get(position);
        Integer type = mViewTypes.get(component);
        // A component seen for the first time takes the next number: A, B and C get 0, 1 and 2,
        // and a D inserted before A later gets 3 while A keeps 0.
        if (type == null) {
            type = mTypeOwners.size();
            mTypeOwners.add(component);
            mViewTypes.put(component, type);
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RocUIComponent component = viewType >= 0 && viewType < mTypeOwners.size() ? mTypeOwners.get(viewType) : null;
        View view = component == null ? null : component.getView();
        if (view == null) {
            view = new View(parent.getContext());
        }
        // A View can have only one parent, so it is taken out of any earlier parent before
        // RecyclerView adds it as an item.
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseViewHolder(view, component);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The view already belongs to the component, so binding only records which component the
        // holder now shows.
        holder.component = mComponents.get(position);
    }

    /**
     * Declared here with the holder's own type so that subclasses extending the raw adapter
     * type can override it.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mComponents.size();
    }

    /**
     * Detaches every item from this adapter and forgets all view types, so numbering starts again
     * at 0; the item list itself stays.
     */
    public void onDestroy() {
        for (T component : mComponents) {
            component.setOwnerAdapter(null);
        }
        mViewTypes.clear();
        mTypeOwners.clear();
    }
}
