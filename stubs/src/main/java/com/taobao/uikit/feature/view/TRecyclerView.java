// Stand-in for the Taobao UIKit: RecyclerView with attachable features and header/footer views (wrapped by HeaderViewAdapter).
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.taobao.uikit.feature.features.AbsFeature;
import java.util.ArrayList;
import java.util.List;

public class TRecyclerView extends RecyclerView {
    private final List<AbsFeature<? super RecyclerView>> features = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private HeaderViewAdapter headerViewAdapter;

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean addFeature(AbsFeature feature) {
        if (feature == null || features.contains(feature)) return false;
        feature.setHost(this);
        features.add(feature);
        return true;
    }

    public boolean removeFeature(Class<?> clazz) {
        AbsFeature<?> f = findFeature(clazz);
        return f != null && features.remove(f);
    }

    public AbsFeature<?> findFeature(Class<?> clazz) {
        for (AbsFeature<?> f : features) if (clazz.isInstance(f)) return f;
        return null;
    }

    public void clearFeatures() { features.clear(); }

    public void addHeaderView(View v) { if (v != null && !headerViews.contains(v)) { headerViews.add(v); notifyWrapper(); } }
    public boolean removeHeaderView(View v) { boolean r = headerViews.remove(v); if (r) notifyWrapper(); return r; }
    public void addFooterView(View v) { if (v != null && !footerViews.contains(v)) { footerViews.add(v); notifyWrapper(); } }
    public boolean removeFooterView(View v) { boolean r = footerViews.remove(v); if (r) notifyWrapper(); return r; }
    public int getHeaderViewsCount() { return headerViews.size(); }
    /** The header view with this view id, or null. */
    public View getHeaderView(int id) { for (View v : headerViews) { if (v.getId() == id) return v; } return null; }
    public int getFooterViewsCount() { return footerViews.size(); }
    /** Items the list shows, header and footer views included (0 without an adapter). */
    public int getItemCount() { Adapter a = getAdapter(); return a != null ? a.getItemCount() : 0; }

    private void notifyWrapper() {
        if (headerViewAdapter != null) headerViewAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            headerViewAdapter = null;
            super.setAdapter(null);
            return;
        }
        headerViewAdapter = adapter instanceof HeaderViewAdapter ? (HeaderViewAdapter) adapter
                : new HeaderViewAdapter(headerViews, footerViews, adapter);
        super.setAdapter(headerViewAdapter);
    }

    /** Puts header and footer views around the wrapped adapter's items, and passes those items' window attach and detach on to it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class HeaderViewAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;
        private final List<View> headers;
        private final List<View> footers;
        private final Adapter wrappedAdapter;

        public HeaderViewAdapter(List<View> headers, List<View> footers, Adapter adapter) {
            this.headers = headers != null ? headers : new ArrayList<View>();
            this.footers = footers != null ? footers : new ArrayList<View>();
            this.wrappedAdapter = adapter;
            if (adapter != null) {
                // The wrapped adapter's range changes come at the list's positions (its callers pass the header count as offset).
                adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                    @Override
                    public void onChanged() { notifyDataSetChanged(); }

                    @Override
                    public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start, count, payload); }

                    @Override
                    public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start, count); }

                    @Override
                    public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start, count); }

                    @Override
                    public void onItemRangeMoved(int from, int to, int count) { notifyItemMoved(from, to); }
                });
            }
        }

        public Adapter getWrappedAdapter() { return wrappedAdapter; }
        public int getHeadersCount() { return headers.size(); }
        public int getFootersCount() { return footers.size(); }
        private int innerCount() { return wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0; }

        @Override
        public int getItemCount() { return headers.size() + innerCount() + footers.size(); }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) return TYPE_HEADER_BASE + position;
            int p = position - headers.size();
            if (p < innerCount()) return wrappedAdapter.getItemViewType(p);
            return TYPE_FOOTER_BASE + (p - innerCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                return new HeaderViewHolder(wrap(headers.get(viewType - TYPE_HEADER_BASE), parent));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
                return new FixedHolder(wrap(footers.get(viewType - TYPE_FOOTER_BASE), parent));
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        private static View wrap(View v, ViewGroup parent) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            holder.addView(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int p = position - headers.size();
            if (p >= 0 && p < innerCount() && !(holder instanceof FixedHolder)) wrappedAdapter.onBindViewHolder(holder, p);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) { if (!(holder instanceof FixedHolder)) wrappedAdapter.onViewAttachedToWindow(holder); }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) { if (!(holder instanceof FixedHolder)) wrappedAdapter.onViewDetachedFromWindow(holder); }

        static class FixedHolder extends ViewHolder {
            FixedHolder(View itemView) { super(itemView); }
        }
    }

    /** Holder of one header view (added with addHeaderView). */
    public static class HeaderViewHolder extends HeaderViewAdapter.FixedHolder {
        public HeaderViewHolder(View itemView) { super(itemView); }
    }
}
