package com.alibaba.wireless.cybertron.protocol.multilayer;

import java.util.List;

/**
 * The top layer of a multi-layer page, as the bottom layer's list (BottomLayerHelper) sees it: it
 * shows the list's header components and moves its app bar with the list.
 */
public interface ITopLayer {
    void onBindAppBarWithRecyclerView(PartnerRecyclerView recyclerView);

    void onRenderHeaderView(List<HeaderComponentTuple> headerTuples);

    void clearHeaderView();
}
