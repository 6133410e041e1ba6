/*
 * Hosts a page's UI components in one TRecyclerView whose layout can be linear, a two-column grid
 * or a two-column staggered grid. The constructor inflates the view, creates a
 * StaggeredItemAdapter and applies the first layout type. The "staggered" option wins over the
 * protocol's page layout type, which defaults to "list". It then wires drag-to-refresh and scroll
 * listeners in initFeature. render keeps the page component and rebinds the single adapter to its
 * UI components, refresh pushes init data back into that kept component, and setLayoutType swaps
 * managers and decorations on the shared view and adapter.
 */
package com.alibaba.wireless.cybertron.render;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.component.list.CTVideoViewListHelper;
import com.alibaba.wireless.cybertron.component.list.NestedGridLayoutManager;
import com.alibaba.wireless.cybertron.component.list.NestedLinearLayoutManager;
import com.alibaba.wireless.cybertron.component.list.NestedStaggeredGridLayoutManager;
import com.alibaba.wireless.cybertron.component.list.StaggeredItemAdapter;
import com.alibaba.wireless.cybertron.component.list.StaggeredItemDecoration;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.protocol.CTPageComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.alibaba.wireless.roc.mvvm.list.decoration.CTItemDecoration;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class RecyclerViewRenderer extends AbstractRenderer {
    private TRecyclerView mRecyclerView;
    protected RocBaseAdapter mAdapter;
    /**
     * Layout managers are created the first time their type is used and reused on later switches.
     * The grid and linear managers are also read to carry the scroll position across a switch.
     */
    private NestedLinearLayoutManager mLinearLayoutManager;
    private NestedGridLayoutManager mGridLayoutManager;
    private NestedStaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Current layout type. It is null until the constructor's first setLayoutType call, so that
     * call always applies.
     */
    private String layoutType;
    private RecyclerView.ItemDecoration mLinearItemDecoration;
    private RecyclerView.ItemDecoration mGridItemDecoration;
    private RecyclerView.ItemDecoration mStaggeredItemDecoration;
    protected CTVideoViewListHelper mVideoViewListHelper;
    protected RecyclerView.OnScrollListener scrollChangeListener;
    private EventBus mEventBus;
    private Map<String, String> mOptions;
    private NativePageComponent mPageComponent;

    /**
     * specify custom drag-to-refresh head view resource
     */
    protected int loadMoreViewResID;

    public RecyclerViewRenderer(LayoutProtocolDO layoutProtocolDO, CTSDKInstance instance) {
        super(layoutProtocolDO, instance);
        // The event bus and options are taken only when the instance context is a PageContext.
        // Otherwise they stay null, which skips drag-to-refresh wiring and makes every option
        // check fall back to its default.
        if (instance.getContext() instanceof PageContext) {
            mEventBus = ((PageContext) instance.getContext()).getEventBus();
            mOptions = instance.getOptions();
        }
        // Inflated without a parent, so the root gets no parent-derived layout params. The cast
        // requires the root of getHostLayoutId's layout to be a TRecyclerView.
        mRecyclerView = (TRecyclerView) LayoutInflater.from(AppUtil.getApplication()).inflate(getHostLayoutId(), null);
        mAdapter = new StaggeredItemAdapter(instance.getTracing().getSpan().context());

        // set layout type
        String t = "list";
        if (layoutProtocolDO != null && !TextUtils.isEmpty(layoutProtocolDO.getPageLayoutType())) {
            t = layoutProtocolDO.getPageLayoutType();
        }

        // Only the exact string "true" selects staggered. For example, options {staggered=true}
        // with page layout type "grid" still give staggered.
        boolean enableStaggered = mOptions != null && "true".equals(mOptions.get("staggered"));
        if (enableStaggered) {
            setLayoutType("staggered", false);
        } else {
            setLayoutType(t, false);
        }


        // Runs last, after the layout type is applied, and reads loadMoreViewResID and
        // scrollChangeListener as they stand at this point.
        initFeature();
    }

    protected int getHostLayoutId() {
        return R.layout.cybertron_recyclerview;
    }

    protected void initFeature() {
        DragToRefreshFeature dragToRefreshFeature = (DragToRefreshFeature) mRecyclerView.findFeature(DragToRefreshFeature.class);
        // All refresh configuration is skipped when the view has no DragToRefreshFeature or no
        // page event bus exists.
        if (dragToRefreshFeature != null && mEventBus != null) {
            // The registration check stops the bus from being handed to the feature again when the
            // feature is already subscribed to it.
            if (!mEventBus.isRegistered(dragToRefreshFeature)) {
                dragToRefreshFeature.setEventBus(mEventBus);
            }

            // When disable_refresh is "true", the pull-down drag is turned off and any custom head
            // view is not applied.
            if (mOptions != null && mOptions.containsKey("disable_refresh")
                    && "true".equals(mOptions.get("disable_refresh"))) {
                dragToRefreshFeature.enablePositiveDrag(false);
            } else if (loadMoreViewResID != 0) {
                dragToRefreshFeature.setCustomHeadViewResID(loadMoreViewResID);
            }
            // Pull-up load-more stays on unless enable_loadmore is exactly "false". A missing key
            // or any other value enables it.
            if (mOptions != null && mOptions.containsKey("enable_loadmore")
                    && "false".equals(mOptions.get("enable_loadmore"))) {
                dragToRefreshFeature.enableNegativeDrag(false);
            } else {
                dragToRefreshFeature.enableNegativeDrag(true);
            }
        }

        if (scrollChangeListener != null) {
            // setOnScrollListener replaces the single legacy listener, while the video helper's
            // listener below is added next to it.
            mRecyclerView.setOnScrollListener(scrollChangeListener);
        }

        // The null guard keeps to one video helper and one added scroll listener even if
        // initFeature runs again.
        if (mVideoViewListHelper == null) {
            mVideoViewListHelper = new CTVideoViewListHelper();
            mRecyclerView.addOnScrollListener(mVideoViewListHelper.getScrollChangeListener());
        }

    }

    @Override
    protected View render(NativePageComponent pageComponent) {
        mPageComponent = pageComponent;
        // The cast requires a CTPageComponent. The same view instance is returned on every render.
        notifyDataChange((CTPageComponent) pageComponent);
        return mRecyclerView;
    }

    @Override
    protected void refresh() {
        super.refresh();
        if (mPageComponent != null) {
            // Reloads the instance's current init JSON into the page kept by render. It then
            // reports the view's measured size, which is 0 by 0 if the view has not been measured
            // yet.
            mPageComponent.setPageData(instance.getJsonInitData());
            mPageComponent.refreshPage();
            if (instance.getRenderListener() != null) {
                instance.getRenderListener().onRefreshSuccess(instance, mRecyclerView.getMeasuredWidth(),
                        mRecyclerView.getMeasuredHeight());
            }
        } else {
            Log.a("NativePageComponent", "page component is null");
        }
    }

    @Override
    public boolean removeComponent(RocUIComponent uiComponent) {
        if (mAdapter != null) {
            // Removal goes to the adapter's data whenever an adapter exists. The base renderer
            // handles it only otherwise.
            return mAdapter.remove(uiComponent);
        }
        return super.removeComponent(uiComponent);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        mLinearLayoutManager = null;
        mGridLayoutManager = null;
    }

    protected void notifyDataChange(CTPageComponent page) {
        ArrayList uiComponents = page.getUIComponents();
        if (mAdapter != null) {
            // The same adapter instance is reused across renders, so its earlier state is torn
            // down before the new data arrives.
            mAdapter.onDestroy();
        }
        // Detaching and then reattaching the adapter makes the view drop its existing view holders
        // instead of reusing them for the new data.
        mRecyclerView.setAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(uiComponents);
        // Empty hook run after the data is bound, so subclasses can finish view setup with items
        // in place.
        initRecyclerView();
    }

    protected void initRecyclerView() {

    }

    /**
     * Switches only when t differs from the current type, so repeating the current type does
     * nothing. Any value other than "staggered" or "grid", including "list" or null, takes the
     * linear branch. When refresh is true, the adapter is detached before being set again, which
     * makes the view rebind every item.
     */
    public void setLayoutType(String t, boolean refresh) {
        if (TextUtils.isEmpty(layoutType) || !layoutType.equals(t)) {
            layoutType = t;
            if ("staggered".equals(layoutType)) {
                if (mStaggeredGridLayoutManager == null) {
                    mStaggeredGridLayoutManager = new NestedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                }
                mAdapter.setLayoutType(layoutType, refresh);
                mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                // Padding is on unless the option is exactly "false". A new
                // StaggeredItemDecoration is added each time this branch is entered and removed when
                // another layout is chosen.
                boolean staggeredPadding = mOptions == null || !"false".equals(mOptions.get("staggeredPadding"));//default true
                mStaggeredItemDecoration = new StaggeredItemDecoration(staggeredPadding);
                mRecyclerView.addItemDecoration(mStaggeredItemDecoration);
                // GAP_HANDLING_NONE stops the manager from moving items between columns to close
                // gaps.
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                if (refresh) {
                    mRecyclerView.setAdapter(null);
                }
                mRecyclerView.setAdapter(mAdapter);
            } else if ("grid".equals(layoutType)) {
                // Keeps the top item when coming from linear: if item 7 was the first fully
                // visible row, the grid scrolls to 7 at offset 0. The lookup returns -1 when no
                // item is fully visible, and Math.max below clamps that to 0.
                int targetPosition = 0;
                if (mLinearLayoutManager != null) {
                    targetPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                }
                if (mGridLayoutManager == null) {
                    mGridLayoutManager = new NestedGridLayoutManager(AppUtil.getApplication(), 2);
                    // Two spans per row. The lookup reads the adapter at call time and unwraps a
                    // HeaderViewAdapter to ask the RocBaseAdapter for each position's span, so a
                    // span of 2 fills a row. Any other adapter gets 1, which is half a row.
                    mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (mRecyclerView.getAdapter() instanceof TRecyclerView.HeaderViewAdapter) {
                                TRecyclerView.HeaderViewAdapter adapter = (TRecyclerView.HeaderViewAdapter) mRecyclerView.getAdapter();
                                RecyclerView.Adapter wrappedAdapter = adapter.getWrappedAdapter();
                                if (wrappedAdapter instanceof RocBaseAdapter) {
                                    return ((RocBaseAdapter) wrappedAdapter).getSpanSize(position);
                                }
                            } else if (mRecyclerView.getAdapter() instanceof RocBaseAdapter) {
                                return ((RocBaseAdapter) mRecyclerView.getAdapter()).getSpanSize(position);
                            }
                            return 1;
                        }
                    });
                }
                mAdapter.setLayoutType(layoutType, refresh);
                mRecyclerView.setLayoutManager(mGridLayoutManager);
                // The other layouts' decorations are removed so their offsets do not stack with
                // the grid spacing.
                if (mLinearItemDecoration != null) {
                    mRecyclerView.removeItemDecoration(mLinearItemDecoration);
                    mLinearItemDecoration = null;
                }
                if (mStaggeredItemDecoration != null) {
                    mRecyclerView.removeItemDecoration(mStaggeredItemDecoration);
                    mStaggeredItemDecoration = null;
                }
                if (mGridItemDecoration == null) {
                    mGridItemDecoration = new GridItemDec(instance.getContext());
                }
                // With refresh, the adapter is detached before being set again.
                mRecyclerView.addItemDecoration(mGridItemDecoration);
                if (refresh) {
                    mRecyclerView.setAdapter(null);
                }


                mRecyclerView.setAdapter(mAdapter);
                Log.d("setLayoutType", "targetPosition" + targetPosition);
                mGridLayoutManager.scrollToPositionWithOffset(Math.max(targetPosition, 0), 0);
            } else {
                // Mirrors the grid branch: the grid's first fully visible position is carried over
                // so the list shows the same item at the top.
                int targetPosition = 0;
                if (mGridLayoutManager != null) {
                    targetPosition = mGridLayoutManager.findFirstCompletelyVisibleItemPosition();
                }
                if (mLinearLayoutManager == null) {
                    mLinearLayoutManager = new NestedLinearLayoutManager(AppUtil.getApplication());
                }
                mAdapter.setLayoutType(layoutType, refresh);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                if (mGridItemDecoration != null) {
                    mRecyclerView.removeItemDecoration(mGridItemDecoration);
                    mGridItemDecoration = null;
                }
                if (mStaggeredItemDecoration != null) {
                    mRecyclerView.removeItemDecoration(mStaggeredItemDecoration);
                    mStaggeredItemDecoration = null;
                }
                if (mLinearItemDecoration == null) {
                    mLinearItemDecoration = new CTItemDecoration(instance.getContext());
                }
                // Index 0 puts this decoration first in the view's decoration order.
                mRecyclerView.addItemDecoration(mLinearItemDecoration, 0);
                if (refresh) {
                    mRecyclerView.setAdapter(null);
                }
                mRecyclerView.setAdapter(mAdapter);
                Log.d("setLayoutType", "targetPosition" + targetPosition);
                mLinearLayoutManager.scrollToPositionWithOffset(Math.max(targetPosition, 0), 0);
            }
        }
    }


}
