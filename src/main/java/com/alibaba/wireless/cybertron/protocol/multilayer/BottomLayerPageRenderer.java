/*
 * Extends page rendering so that, after the normal page view is built, the header components of a
 * CTPageComponentV2 are prepared as standalone views for a separate header area. Each header
 * component is detached from any parent, flushed and exposed. Consecutive "grid" headers are
 * gathered into one horizontal LinearLayout wrapped in a new tuple, while other headers get
 * full-width layout params. BottomLayerHelper reads the resulting list through
 * getHeaderComponentTuples, together with the list view from getRecyclerView. onPause and
 * onDestroy forward to each header component.
 */
package com.alibaba.wireless.cybertron.protocol.multilayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.protocol.CTPageComponentV2;
import com.alibaba.wireless.cybertron.render.PageRenderer;
import com.alibaba.wireless.dpl.component.multilayer.HeaderLayout;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.roc.track.ExposeHelper;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.ArrayList;
import java.util.List;

public class BottomLayerPageRenderer extends PageRenderer {

    /**
     * Null until the first header render; renderHeaderViews uses that null to tell a first render
     * from a refresh.
     */
    protected ArrayList<HeaderComponentTuple> mHeaderComponentTuples = null;

    public BottomLayerPageRenderer(LayoutProtocolDO layoutProtocol, CTSDKInstance ctsdkInstance) {
        super(layoutProtocol, ctsdkInstance);
    }

    @Override
    protected View render(NativePageComponent pageComponent) {
        View pageView = super.render(pageComponent);

        if (pageComponent instanceof CTPageComponentV2) {
            CTPageComponentV2 pageComponentV2 = (CTPageComponentV2) pageComponent;
            // Only CTPageComponentV2 pages have header tuples; for other pages the list stays
            // null.
            renderHeaderViews(pageComponentV2.getAllHeaderComponentTuples());
        }

        return pageView;
    }


    public void onPause() {
        if(mHeaderComponentTuples != null){
            for(HeaderComponentTuple tuple : mHeaderComponentTuples){
                // Null tuples and tuples without a component, such as the grid wrapper tuples
                // built by tempGrid, are skipped.
                if(tuple == null || tuple.getRocUIComponent() == null){
                    continue;
                } else {
                    tuple.getRocUIComponent().onPause();
                }
            }
        }
    }

    public void onDestroy() {
        if(mHeaderComponentTuples != null){
            for(HeaderComponentTuple tuple : mHeaderComponentTuples){
                if(tuple == null || tuple.getRocUIComponent() == null){
                    continue;
                } else {
                    tuple.getRocUIComponent().onDestroy();
                }
            }
        }
    }

    protected void renderHeaderViews(ArrayList<HeaderComponentTuple> headerComponentTuples) {
        boolean isFirst = mHeaderComponentTuples == null;

        //非首次渲染时，可按需跳过刷新
        if (isNeedSkipRefresh() && !isFirst) {
            return;
        }
        // The list is rebuilt from scratch on each render, so earlier tuples are dropped.
        mHeaderComponentTuples = new ArrayList<>();
        List<HeaderComponentTuple> tempGridComponentList = new ArrayList<HeaderComponentTuple>();
        for(HeaderComponentTuple tuple : headerComponentTuples){
            RocUIComponent component = tuple.getRocUIComponent();
            // When a subclass enables skipping, components with empty original data are left out
            // entirely.
            if (isSkipEmptyDataComponent() && TextUtils.isEmpty(component.mRocComponent.getOriginalDataString()))
                continue;
            component.setUsing(true);
            View view = component.getView();
            // The view is detached before reuse, since a view can have only one parent.
            if(view.getParent() != null){
                ((ViewGroup) view.getParent()).removeView(view);
            }
            tuple.setView(view);
            component.attachComponent(component);
            component.flushView();
            ExposeHelper.exposeComponent(view, component, 0, true);
            String arrangement = tuple.getArrangement();
            // Example: arrangements grid, grid, full, grid yield three entries: a wrapper holding
            // the first two, the full-width header, and a wrapper holding the last one.
            if("grid".equals(arrangement)){
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each grid item gets a horizontal margin of 3 ap on each side, converted to
                // pixels by DXScreenTool.
                gridParams.setMargins(DXScreenTool.ap2px(view.getContext(), 3), 0, DXScreenTool.ap2px(view.getContext(), 3), 0);
                view.setLayoutParams(gridParams);
                tempGridComponentList.add(tuple);
            }else {
                // A non-grid header closes any open grid run, so that run's wrapper is added
                // before this header and the order is kept.
                tempGrid(tempGridComponentList);
                tempGridComponentList = new ArrayList<HeaderComponentTuple>();
                //非grid
                HeaderLayout.LayoutParams params = new HeaderLayout.LayoutParams(HeaderLayout.LayoutParams.MATCH_PARENT, HeaderLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                mHeaderComponentTuples.add(tuple);
            }
        }
        // Flushes a grid run that reaches the end of the list.
        tempGrid(tempGridComponentList);
    }

    private void tempGrid(List<HeaderComponentTuple> tempGridComponentList) {
        // An empty run adds nothing.
        if(tempGridComponentList.size()> 0){
            Context context = tempGridComponentList.get(0).getView().getContext();
            LinearLayout tempGrid = new LinearLayout(context);
            tempGrid.setOrientation(LinearLayout.HORIZONTAL);
            HeaderLayout.LayoutParams tempGridParams = new HeaderLayout.LayoutParams(HeaderLayout.LayoutParams.MATCH_PARENT, HeaderLayout.LayoutParams.WRAP_CONTENT);
            tempGrid.setLayoutParams(tempGridParams);
            // The row gets padding of 3 ap on each side and 7 ap at the bottom.
            tempGrid.setPadding(DXScreenTool.ap2px(context, 3), 0, DXScreenTool.ap2px(context, 3), DXScreenTool.ap2px(context, 7));
            for(HeaderComponentTuple tempGridHeaderTuple : tempGridComponentList){
                View child = tempGridHeaderTuple.getView();
                tempGrid.addView(child);
            }
            // The wrapper tuple takes its type from the first grid tuple and has no RocUIComponent
            // of its own.
            HeaderComponentTuple tempGridTuple = new HeaderComponentTuple(tempGrid, tempGridComponentList);
            mHeaderComponentTuples.add(tempGridTuple);
        }
    }


    public List<HeaderComponentTuple> getHeaderComponentTuples() {
        return mHeaderComponentTuples;
    }

    /**
     * Hook for subclasses; returning false means every render rebuilds the headers.
     */
    protected boolean isNeedSkipRefresh() {
        return false;
    }

    public PartnerRecyclerView getRecyclerView() {
        // The cast requires the base renderer's list view to be a PartnerRecyclerView.
        return (PartnerRecyclerView)mRecyclerView;
    }

    /**
     * Hook for subclasses; returning false means headers are rendered even when their data is
     * empty.
     */
    protected boolean isSkipEmptyDataComponent() {
        return false;
    }
}
