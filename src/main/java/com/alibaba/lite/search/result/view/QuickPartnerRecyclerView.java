package com.alibaba.lite.search.result.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.cybertron.protocol.multilayer.PartnerRecyclerView;
import com.taobao.uikit.feature.features.DragToRefreshFeature;

/**
 * The search result list: a PartnerRecyclerView (scrolls together with the floating header
 * above it) that carries a DragToRefreshFeature for loading more when pulled up at the end.
 * Pull-down refresh is off; the page owner sets the feature's event bus and listens for LOAD_MORE.
 */
public class QuickPartnerRecyclerView extends PartnerRecyclerView {

    public QuickPartnerRecyclerView(Context context) {
        super(context);
        initFeatures(context);
    }

    public QuickPartnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFeatures(context);
    }

    public QuickPartnerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFeatures(context);
    }

    private void initFeatures(Context context) {
        DragToRefreshFeature dragToRefreshFeature = new DragToRefreshFeature(context, VERTICAL);
        // Load-more starts by itself at the end of the list; no pull-down refresh.
        dragToRefreshFeature.constructor(context, true, false, true, VERTICAL);
        addFeature(dragToRefreshFeature);
    }
}
