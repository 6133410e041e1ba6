/*
 * Keeps a bottom-layer list in step with header views that a top layer shows. After init supplies
 * the top layer and a starting spacer height, onViewCreated takes the renderer's header tuples and
 * list and clears old state. It then inserts a blank spacer header into the list and asks the top
 * layer to render the header views. A global-layout listener sums the header views' heights and
 * grows the spacer to the starting height plus that sum, so list content starts below the headers.
 * onViewVisible hands the list and headers to the top layer again when the page becomes visible,
 * and onDestroy removes the layout listener.
 */
package com.alibaba.wireless.cybertron.protocol.multilayer;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alibaba.lite.R;

import java.util.ArrayList;
import java.util.List;

public class BottomLayerHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    protected ITopLayer mTopLayer = null;
    // 顶部占位view的初始高度
    protected int mOriginBlankViewHeight = 0;
    /**
     * Replaced by the renderer's own list in onViewCreated, so both share one list.
     */
    protected List<HeaderComponentTuple> mHeaderComponentTuples = new ArrayList<HeaderComponentTuple>();
    protected View mBlankHeaderView;
    protected PartnerRecyclerView mPartnerRecyclerView;
    protected BottomLayerPageRenderer mBottomLayerPageRenderer;
    /**
     * Sum of header view heights from the last global layout; it is added to
     * mOriginBlankViewHeight to size the spacer.
     */
    protected int mHeaderHeight = 0;

    /**
     * Must be called before onViewCreated, because bindRecyclerView reads the height and the top
     * layer.
     */
    public void init(ITopLayer topLayer, int originBlankViewHeight) {
        this.mTopLayer = topLayer;
        this.mOriginBlankViewHeight = originBlankViewHeight;
    }

    public void onViewCreated(BottomLayerPageRenderer bottomLayerPageRenderer) {
        this.mBottomLayerPageRenderer = bottomLayerPageRenderer;
        this.mHeaderComponentTuples = bottomLayerPageRenderer.getHeaderComponentTuples();
        this.mPartnerRecyclerView = bottomLayerPageRenderer.getRecyclerView();
        // Clearing first removes any spacer and listener left by an earlier call, so repeated
        // calls do not stack spacers.
        clear(this.mPartnerRecyclerView);
        // With no header tuples, only the clearing is done and no spacer is added.
        if(this.mHeaderComponentTuples != null && this.mHeaderComponentTuples.size() > 0){
            bindRecyclerView(this.mPartnerRecyclerView);
            attachHeaderView(this.mPartnerRecyclerView);
        }
    }

    public void onViewVisible(boolean isVisibleToUser) {
        if(isVisibleToUser){
            if (mPartnerRecyclerView != null && mTopLayer != null) {
                mTopLayer.onBindAppBarWithRecyclerView(this.mPartnerRecyclerView);
            }
            try {
                if(this.mHeaderComponentTuples != null && this.mHeaderComponentTuples.size() > 0){
                    for (HeaderComponentTuple tuple : mHeaderComponentTuples){
                        // Header views are detached from any current parent before the top layer
                        // renders them again, since an Android view can have only one parent.
                        ViewGroup parent = (ViewGroup) tuple.getView().getParent();
                        if(parent != null){
                            parent.removeView(tuple.getView());
                        }
                    }
                    if(mTopLayer != null) {
                        mTopLayer.onRenderHeaderView(this.mHeaderComponentTuples);
                    }
                } else {
                    // Without headers, the spacer and the top layer's headers are cleared.
                    clear(this.mPartnerRecyclerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        if (mHeaderComponentTuples != null && mHeaderComponentTuples.size() > 0) {
            View rlv = mHeaderComponentTuples.get(0).getView();
            // The listener is removed from both tree observers; removing a listener that was never
            // added has no effect.
            rlv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (mPartnerRecyclerView != null) {
            mPartnerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }


    protected void bindRecyclerView(PartnerRecyclerView partnerRecyclerView){
        // Any earlier spacer, found by its id, is removed first so that only one spacer is
        // present.
        clearHeaderView(partnerRecyclerView);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,mOriginBlankViewHeight);
        mBlankHeaderView = new View(partnerRecyclerView.getContext());
        // This id is how clearHeaderView finds the spacer again.
        mBlankHeaderView.setId(R.id.blank_header_view);
        mBlankHeaderView.setLayoutParams(layoutParams);
        partnerRecyclerView.addHeaderView(mBlankHeaderView);
        if (mTopLayer != null) {
            mTopLayer.onBindAppBarWithRecyclerView(partnerRecyclerView);
        }
    }

    protected void attachHeaderView(PartnerRecyclerView partnerRecyclerView) {
        try {
            if(mHeaderComponentTuples != null && mHeaderComponentTuples.size() > 0){
                for (HeaderComponentTuple tuple : mHeaderComponentTuples){
                    ViewGroup parent = (ViewGroup) tuple.getView().getParent();
                    if(parent != null){
                        parent.removeView(tuple.getView());
                    }
                }
                if(mTopLayer != null) {
                    mTopLayer.onRenderHeaderView(mHeaderComponentTuples);
                    // The layout listener is added only when a top layer exists, so the spacer
                    // height tracks header height only in that case.
                    partnerRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
            }else {
                clear(partnerRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void onAppBarLayout() {
        // Example: an original height of 100 and headers totalling 250 give 350; mBlankHeaderView
        // is already set, because the listener is registered only after bindRecyclerView.
        int totalScroll = mOriginBlankViewHeight + mHeaderHeight;
        // Layout is requested only on a change, since requestLayout triggers another global layout
        // and would otherwise repeat on every pass.
        if (totalScroll != mBlankHeaderView.getLayoutParams().height) {
            mBlankHeaderView.getLayoutParams().height = totalScroll;
            mBlankHeaderView.requestLayout();
        }
    }

    @Override
    public void onGlobalLayout() {
        int totalHeight = 0;
        for(HeaderComponentTuple tuple:mHeaderComponentTuples){
            // These are measured heights, so a header that has not been laid out yet adds 0.
            totalHeight += tuple.getView().getHeight();
        }
        mHeaderHeight = totalHeight;
        onAppBarLayout();
    }

    private void clear(PartnerRecyclerView recyclerView){
        if (mTopLayer != null) {
            // The top layer's headers, the spacer found by id, the listener and the stored spacer
            // are all removed.
            mTopLayer.clearHeaderView();
        }

        clearHeaderView(recyclerView);
        if (mPartnerRecyclerView != null) {
            mPartnerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        if(mBlankHeaderView != null) {
            mPartnerRecyclerView.removeHeaderView(mBlankHeaderView);
        }
    }

    private void clearHeaderView(PartnerRecyclerView recyclerView) {
        // A null list is ignored.
        if (recyclerView == null) {
            return;
        }
        View headerView = recyclerView.getHeaderView(R.id.blank_header_view);
        if (headerView != null) {
            recyclerView.removeHeaderView(headerView);
        }
    }

}
