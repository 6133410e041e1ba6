/*
 * A FrameLayout that rebuilds all its children from an adapter whenever the adapter reports a
 * change. The adapter is a java.util.Observable: setAdapter registers this layout's observer, and
 * notifyDataSetChanged marks the adapter as changed and notifies observers, which leads to
 * notifyDataChange. notifyDataChange removes every child, then for each position gets a type,
 * creates and binds a holder, converts its layout params and adds its view. Children therefore
 * stack in position order, and no view is reused between passes.
 */
package com.alibaba.wireless.cybertron.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

public class FramePageLayout extends FrameLayout {
    private Adapter adapter;
    /**
     * Forwards adapter notifications to notifyDataChange; the same instance is used to register
     * and unregister, so deleteObserver finds it.
     */
    private Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            notifyDataChange();
        }
    };

    public FramePageLayout(Context context) {
        super(context);
    }

    public FramePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FramePageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        // The previous adapter is detached only when a different one is set, so it stops
        // rebuilding this layout.
        if (this.adapter != null && this.adapter != adapter) {
            this.adapter.unregisterObserver(observer);
        }

        if (this.adapter == adapter) {
            return;
        }
        // Setting an adapter builds no children by itself; that waits for the adapter's next
        // notifyDataSetChanged.
        this.adapter = adapter;
        adapter.registerObserver(observer);
    }

    public void notifyDataChange() {
        // Each pass starts from an empty layout, so every item gets a new holder and view.
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int itemType = adapter.getItemViewType(i);
            ViewHolder viewHolder = adapter.createViewHolder(this, itemType);
            adapter.bindViewHolder(viewHolder, i);

            // Missing params become match-parent width and wrap-content height; params of another
            // class keep only their width and height.
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            if (layoutParams == null) {
                viewHolder.itemView.setLayoutParams(generateDefaultLayoutParams());
            } else {
                viewHolder.itemView.setLayoutParams(generateLayoutParams(layoutParams));
            }
            addView(viewHolder.itemView);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams ? (LayoutParams) p : new LayoutParams(p.width, p.height);
    }

    public static abstract class Adapter<VH extends ViewHolder> extends Observable {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            final VH holder = onCreateViewHolder(parent, viewType);
            // These final wrappers record the type and position on the holder around the subclass
            // callbacks.
            holder.mItemViewType = viewType;

            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public void registerObserver(Observer observer) {
            this.addObserver(observer);
        }

        public void unregisterObserver(Observer observer) {
            this.deleteObserver(observer);
        }

        public final void notifyDataSetChanged() {
            // setChanged must come first, because Observable.notifyObservers does nothing unless
            // the changed flag is set.
            setChanged();
            this.notifyObservers();
        }
    }

    public abstract static class ViewHolder {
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

}
