/*
 * An abstract RecyclerView adapter that places an optional header at position 0, then the
 * subclass's data items, then one trailing slot that shows either a load-more view or a footer.
 * When a header exists, positions are shifted down by one before they reach the subclass's
 * getNormalViewType and onBindItemViewHolder. Binding the loader slot sets a refreshing flag,
 * starts the loader view and calls the load-more listener. The caller must then call
 * loadMoreComplete to clear the flag and, if no data remains, drop the slot. The list helpers
 * change a caller-owned list and send notifications offset by the header.
 */
package com.alibaba.wireless.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView;

import java.util.ArrayList;
import java.util.List;

public abstract class AliRecyclerAdapter extends RecyclerView.Adapter<AliRecyclerAdapter.AliViewHolder> {

    /**
     * getItemViewType returns these values for the special slots, so a subclass type equal to
     * 0x101 to 0x103 would take the loader, header or footer branch in onCreateViewHolder.
     */
    public static final int NORMAL = 0x100;
    public static final int LOADER = 0x101;
    public static final int HEADER = 0x102;
    public static final int FOOTER = 0x103;


    private AliViewHolder headerViewHolder;
    private AliViewHolder footerViewHolder;

    /**
     * This is only ever compared with 3, in onBindViewHolder, to make the loader span the whole
     * row.
     */
    protected int layoutManagerType;

    /**
     * This starts false, so there is no loader slot until loadMoreComplete(true) is called. While
     * it is true, the footer is hidden, because isFooter requires it to be false.
     */
    private boolean canLoadMore = false;
    /**
     * This guards the loader bind so that rebinding the loader slot does not call loadMore again
     * before loadMoreComplete resets the flag.
     */
    private boolean refreshing = false;
    private AliRecyclerView.OnLoadMoreListener onLoadMoreListener;
    private RefreshBaseView customLoadMoreView;

    protected ImageService imageService;

    private View headerView;
    private View footView;

    public AliRecyclerAdapter() {
        imageService = ServiceManager.get(ImageService.class);
    }

    public abstract int getDataItemCount();

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return HEADER;
        } else if (isLoader(position)) {
            return LOADER;
        } else if (isFooter(position)) {
            return FOOTER;
        }
        // With a header, adapter position 3 becomes data index 2 here.
        return getNormalViewType(hasHeader() ? position - 1 : position);
    }

    public int getNormalViewType(int position) {
        return NORMAL;
    }

    public int getSpanSize(int viewType) {
        return 1;
    }

    @Override
    public AliViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case LOADER:
                // Each loader holder wraps the same single customLoadMoreView.
                RefreshBaseView refreshBaseView = customLoadMoreView;
                HFViewHolder loaderViewHolder = new HFViewHolder(refreshBaseView);
                return loaderViewHolder;
            case HEADER:
                // The header and footer holders are built in advance and returned as they are, not
                // inflated per call.
                return headerViewHolder;
            case FOOTER:
                return footerViewHolder;
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    public abstract AliViewHolder onCreateItemViewHolder(final ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(AliViewHolder holder, final int position);

    @Override
    public void onBindViewHolder(AliViewHolder holder, int position) {
        if (isNormal(position)) {
            onBindItemViewHolder(holder, position - (hasHeader() ? 1 : 0));
        } else if (isLoader(position) && !refreshing) {
            refreshing = true;
            // staggered layouts: let the loader span all columns
            if(this.layoutManagerType == 3) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                customLoadMoreView.setLayoutParams(layoutParams);
            }
            customLoadMoreView.refreshing();
            // The listener is used without a null check, so setOnLoadMoreListener must be called
            // before a loader can be bound.
            onLoadMoreListener.loadMore();
        }
    }

    public void loadMoreComplete(boolean hasMore) {
        canLoadMore = hasMore;
        refreshing = false;
        if(!hasMore) {
            // The removed index is the trailing slot: with 10 items and a header, position 11 is
            // removed.
            notifyItemRemoved(getDataItemCount() + (hasHeader() ? 1 : 0));
        }
    }

    public void setCustomLoaderView(RefreshBaseView customLoadMoreView) {
        // Only the first loader view is kept; later calls are ignored.
        if (this.customLoadMoreView == null) {
            this.customLoadMoreView = customLoadMoreView;
        }
    }

    public RefreshBaseView getCustomLoaderView() {
        return this.customLoadMoreView;
    }

    public void setCustomHeader(View header) {
        // Passing the view that is already shown does nothing; a different view gets a new holder
        // and the whole list is refreshed.
        if (headerViewHolder == null || header != headerViewHolder.itemView) {
            headerViewHolder = new HFViewHolder(header);
            notifyDataSetChanged();
            headerView = header;
        }
    }

    public void setCustomFooter(View footer) {
        if (footerViewHolder == null || footer != footerViewHolder.itemView) {
            footerViewHolder = new HFViewHolder(footer);
            notifyDataSetChanged();
            footView = footer;
        }
    }

    public void removeHeader() {
        if (headerViewHolder != null) {
            headerViewHolder = null;
            notifyDataSetChanged();
        }
    }

    public void removeFooter() {
        if (footerViewHolder != null) {
            footerViewHolder = null;
            notifyDataSetChanged();
        }
    }

    public boolean hasHeader() {
        return headerViewHolder != null;
    }

    public boolean hasFooter() {
        return footerViewHolder != null;
    }

    public boolean hasLoader() {
        // Both a pending load and a loader view are needed; without a loader view, the trailing
        // slot stays a footer or is absent.
        return canLoadMore && customLoadMoreView != null;
    }

    public boolean isHeader(int position) {
        return hasHeader() && (position == 0);
    }

    public boolean isFooter(int position) {
        // For example, with 5 items and a header, the footer is at position 6, and only while
        // loading more is off.
        return hasFooter() && !canLoadMore && position == getDataItemCount() + (hasHeader() ? 1 : 0);
    }

    public boolean isLoader(int position) {
        return hasLoader() && canLoadMore && position == getDataItemCount() + (hasHeader() ? 1 : 0);
    }

    public boolean isNormal(int position) {
        return !(isHeader(position) || isFooter(position) || isLoader(position));
    }

    public void setLayoutManagerType(int type) {
        layoutManagerType = type;
    }

    public void setOnLoadMoreListener(AliRecyclerView.OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        int count = getDataItemCount();
        count += hasHeader() ? 1 : 0;
        // loader and footer share the single trailing slot
        return hasLoader() || hasFooter() ? count + 1 : count;
    }

    public <T> void appendData(List<T> source, List<T> addition) {
        if (source == null) source = new ArrayList<T>();
        if (addition == null || addition.size() == 0) return;
        source.addAll(addition);
        // The start is the old size plus the header offset: 4 existing items with 3 added and a
        // header give start 5.
        notifyItemRangeInserted(source.size() - addition.size() + (hasHeader() ? 1 : 0), addition.size());
    }

    public <T> void appendDataFront(List<T> source, List<T> addition) {
        if (source == null) source = new ArrayList<T>();
        if (addition == null || addition.size() == 0) return;
        source.addAll(0, addition);
        notifyItemRangeInserted(hasHeader() ? 1 : 0, addition.size());
    }

    /**
     * The position is a list index; the notification adds 1 for the header.
     */
    public <T> void insert(List<T> source, T object, int position) {
        source.add(position, object);
        notifyItemInserted(position + (hasHeader() ? 1 : 0));
    }

    /**
     * Here the position is an adapter position: with a header, position 3 removes list index 2 and
     * notifies 3.
     */
    public void remove(List<?> source, int position) {
        if (source.size() <= 0) return;
        source.remove(position - (hasHeader() ? 1 : 0));
        notifyItemRemoved(position);
    }

    public void clear(List<?> source) {
        // The size is read before clearing so the removed range covers every former row.
        int itemCount = source.size();
        source.clear();
        notifyItemRangeRemoved(hasHeader() ? 1 : 0, itemCount);
    }


    /**
     * This holder looks nothing up; it only wraps the header, footer or loader view.
     */
    class HFViewHolder extends AliViewHolder {

        public HFViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {

        }
    }

    public static abstract class AliViewHolder extends RecyclerView.ViewHolder {
        /**
         * initViews runs inside this constructor, before any subclass field initializers. A value
         * assigned in initViews to a field that has an initializer is therefore overwritten
         * afterwards.
         */
        public AliViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public abstract void initViews(View itemView);
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * This only stores the reference; the header holder and the displayed rows do not change,
     * unlike setCustomHeader.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public View getFootView() {
        return footView;
    }

    public void setFootView(View footView) {
        this.footView = footView;
    }
}
