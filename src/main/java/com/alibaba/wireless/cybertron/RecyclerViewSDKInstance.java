package com.alibaba.wireless.cybertron;

import android.content.Context;

import com.alibaba.wireless.cybertron.datasource.IRepertory;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.render.IRenderer;
import com.alibaba.wireless.cybertron.render.RecyclerViewRenderer;

/**
 * Instance whose page is one list: container type "RecyclerView", drawn by a RecyclerViewRenderer
 * unless a subclass supplies its own renderer.
 */
public class RecyclerViewSDKInstance extends CTSDKInstance {

    public RecyclerViewSDKInstance(Context context) {
        super(context);
        this.mContainerType = "RecyclerView";
    }

    public RecyclerViewSDKInstance(Context context, IRepertory repertory) {
        super(context, repertory);
        this.mContainerType = "RecyclerView";
    }

    @Override
    protected IRenderer createRender(LayoutProtocolDO protocolDo) {
        return new RecyclerViewRenderer(protocolDo, this);
    }

    /**
     * Switches the list between "list", "grid" and "staggered"; does nothing before the first
     * render or with a custom renderer that is not a RecyclerViewRenderer.
     */
    public void setLayoutType(String layoutType, boolean refresh) {
        if (renderer instanceof RecyclerViewRenderer) {
            ((RecyclerViewRenderer) renderer).setLayoutType(layoutType, refresh);
        }
    }
}
