/*
 * Builds a page's top layer from one root view, taken from a subclass cache or else inflated. The
 * root's HeaderLayout hosts pin and fold headers through a TopLayerHelper and follows a
 * PartnerRecyclerView once one is bound. Header rendering and clearing are handed straight to the
 * helper. render returns the same root for any component, and destroy lets the subclass release
 * its cache after the base teardown.
 */
package com.alibaba.wireless.cybertron.protocol.multilayer;

import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.render.AbstractRenderer;
import com.alibaba.wireless.dpl.component.multilayer.HeaderLayout;
import com.alibaba.wireless.dpl.component.multilayer.SlideFrameLayout;
import com.alibaba.wireless.roc.component.page.NativePageComponent;

import java.util.List;

/**
 * 顶层渲染器
 */
public abstract class TopLayerPageRenderer extends AbstractRenderer implements SlideFrameLayout.AppBarMoveListner, ITopLayer {
    protected View mRoot;
    protected HeaderLayout mHeaderLayout;
    protected TopLayerHelper mTopLayerHelper;

    /**
     * getRootLayoutId, getHeaderLayoutId, getBasePosition and loadLayoutFromCache run inside this
     * constructor, before a subclass's own fields are initialized, so they must not depend on
     * them. The root must contain a HeaderLayout with the given id.
     */
    public TopLayerPageRenderer(LayoutProtocolDO layoutProtocolDO, CTSDKInstance instance) {
        super(layoutProtocolDO, instance);
        inflateCacheView(instance);


        mHeaderLayout = (HeaderLayout) mRoot.findViewById(getHeaderLayoutId());
        mHeaderLayout.setAppBarMoveListner(this);
        mTopLayerHelper = new TopLayerHelper(mHeaderLayout, getBasePosition());
    }

    private void inflateCacheView(CTSDKInstance instance) {
        mRoot = loadLayoutFromCache(getRootLayoutId());

        if (mRoot == null) {
            // Inflated with no parent, so the layout params declared on the root element in XML
            // are not applied.
            mRoot = LayoutInflater.from(instance.getContext()).inflate(getRootLayoutId(), null);
        }
    }

    public HeaderLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    @Override
    protected View render(NativePageComponent pageComponent) {
        return mRoot;
    }

    abstract protected int getRootLayoutId();

    abstract protected int getHeaderLayoutId();

    abstract protected int getBasePosition();

    abstract protected View loadLayoutFromCache(int rootLayoutId);

    abstract protected void releaseCacheView();

    /**
     * 清除 HeaderLayout 上的所有 Header View
     */
    @Override
    public void clearHeaderView() {
        mTopLayerHelper.clearHeaderView();
    }

    /**
     * 将 Pin 或 Fold 类型的 Header 添加到 HeaderLayout
     */
    public void onRenderHeaderComponent(List<HeaderComponentTuple> headerTuples) {
        mTopLayerHelper.onRenderHeaderComponent(headerTuples);
    }

    @Override
    public void onRenderHeaderView(List<HeaderComponentTuple> headerTuples) {
        onRenderHeaderComponent(headerTuples);
    }

    @Override
    public void onBindAppBarWithRecyclerView(PartnerRecyclerView recyclerView) {
        setPartner(recyclerView);
    }

    @Override
    public void onAppBarMove(int offset) {

    }

    public void setPartner(PartnerRecyclerView partner) {
        // The layout is bound to this list before it snaps; onBindAppBarWithRecyclerView also
        // comes through here.
        mHeaderLayout.setPartner(partner);
        mHeaderLayout.snapToPartnerTop();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The subclass cache is released only after the base class has finished its own teardown.
        releaseCacheView();
    }
}
