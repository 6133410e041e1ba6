/*
 * A LinearLayout that builds one child view per adapter item, with no recycling. The adapter is a
 * java.util.Observable: setAdapter registers this view's observer, and the adapter's
 * notifyDataSetChanged triggers notifyDataChange, which rebuilds all children.
 */
package com.alibaba.wireless.mvvm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

public class NestListView extends LinearLayout {
    private Adapter adapter;

    private Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            notifyDataChange();
        }
    };

    public NestListView(Context context) {
        super(context);
    }

    public NestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter == adapter) {
            return;
        }

        // Detach from the previous adapter so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }

        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerObserver(observer);
        }
    }

    /**
     * Every child is removed and recreated. For example, 3 items yield 3 new holders, created and
     * bound at positions 0, 1 and 2 and added in that order.
     */
    public void notifyDataChange() {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int viewType = adapter.getItemViewType(i);
            ViewHolder viewHolder = adapter.createViewHolder(this, viewType);
            adapter.bindViewHolder(viewHolder, i);
            addView(viewHolder.itemView);
        }
    }


    public static abstract class ViewHolder {
        public View itemView;
        public int mPosition;
        public int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

    }

    public abstract static class Adapter<VH extends ViewHolder> extends Observable {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        /**
         * Records the view type on the holder after the subclass factory builds it.
         */
        public final VH createViewHolder(ViewGroup parent, int viewType) {
            final VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public abstract void onBindViewHolder(VH holder, int position);

        /**
         * Position is stored before onBindViewHolder runs, so the subclass can read mPosition
         * while binding.
         */
        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public void registerObserver(Observer observer) {
            super.addObserver(observer);
        }

        public void unregisterObserver(Observer observer) {
            super.deleteObserver(observer);
        }

        /**
         * setChanged must come first, because Observable.notifyObservers does nothing unless the
         * changed flag is set.
         */
        public final void notifyDataSetChanged() {
            super.setChanged();
            super.notifyObservers();
        }

    }
}
