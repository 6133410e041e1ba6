// Stand-in for the Taobao UIKit: pull-to-refresh / load-more behaviour of a RecyclerView; keeps its switches and posts
// DragToRefreshFeatureEvent on the event bus when a refresh or load-more is triggered.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.taobao.uikit.feature.event.DragToRefreshFeatureEvent;
import de.greenrobot.event.EventBus;

public class DragToRefreshFeature extends AbsFeature<RecyclerView> {
    private EventBus eventBus;
    private boolean positiveDrag = true;
    private boolean negativeDrag;
    private boolean negativeDragAuto;
    private boolean negativeRefreshing;
    private boolean positiveRefreshing;
    private boolean noMore;
    private String[] negativeTips;
    private int customHeadViewResID;
    private int customFooterResID;
    private int minRefreshingPeriod;
    private int bottomLoadMoreThreshold;
    private Context context;

    public DragToRefreshFeature() {
    }

    public DragToRefreshFeature(Context context, int orientation) {
        this.context = context;
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
    }

    public void constructor(Context context, boolean negativeDragAuto, boolean enablePositive, boolean enableNegative, int orientation) {
        this.context = context;
        this.negativeDragAuto = negativeDragAuto;
        this.positiveDrag = enablePositive;
        this.negativeDrag = enableNegative;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context != null ? context : (getHost() != null ? getHost().getContext() : null));
    }

    public void setEventBus(EventBus eventBus) { this.eventBus = eventBus; }
    public EventBus getEventBus() { return eventBus; }
    public void enablePositiveDrag(boolean enable) { this.positiveDrag = enable; }
    public boolean isPositiveDragEnabled() { return positiveDrag; }
    public void enableNegativeDrag(boolean enable) { this.negativeDrag = enable; }
    public boolean isNegativeDragEnabled() { return negativeDrag; }
    public void setNegativeDragAuto(boolean auto) { this.negativeDragAuto = auto; }
    public void setNegativeTips(String[] tips) { this.negativeTips = tips; }
    public String[] getNegativeTips() { return negativeTips; }
    public void setCustomHeadViewResID(int resId) { this.customHeadViewResID = resId; }
    public int getCustomHeadViewResID() { return customHeadViewResID; }
    public void setCustomFooterResID(int resId) { this.customFooterResID = resId; }
    public int getCustomFooterResID() { return customFooterResID; }
    public void setMinRefreshingPeriod(int period) { this.minRefreshingPeriod = period; }
    public void setBottomLoadMoreThreshold(int threshold) { this.bottomLoadMoreThreshold = threshold; }
    public void setIsNegativeRefreshing() { this.negativeRefreshing = true; }
    public boolean isRefreshing() { return positiveRefreshing || negativeRefreshing; }
    public boolean isNoMore() { return noMore; }

    /** Starts a pull-down refresh as if the user had pulled; posts REFRESH. */
    public void triggerRefresh() {
        if (!positiveDrag || positiveRefreshing) return;
        positiveRefreshing = true;
        noMore = false;
        post(DragToRefreshFeatureEvent.Action.REFRESH);
    }

    /** Starts a load-more as if the list reached its end; posts LOAD_MORE. */
    public void triggerLoadMore() {
        if (!negativeDrag || negativeRefreshing || noMore) return;
        negativeRefreshing = true;
        post(DragToRefreshFeatureEvent.Action.LOAD_MORE);
    }

    public void onDragRefreshComplete() {
        positiveRefreshing = false;
        negativeRefreshing = false;
    }

    public void onDragRefreshComplete(long delay) {
        onDragRefreshComplete();
    }

    public void onDragRefreshError() {
        positiveRefreshing = false;
        negativeRefreshing = false;
    }

    public void onDragRefreshNoMore() {
        negativeRefreshing = false;
        noMore = true;
    }

    private void post(DragToRefreshFeatureEvent.Action action) {
        if (eventBus != null) eventBus.post(new DragToRefreshFeatureEvent(action));
    }
}
