package com.alibaba.wireless.cybertron.container;

import android.content.Context;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.datasource.IRepertory;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.render.IRenderer;
import com.alibaba.wireless.cybertron.render.SlotRenderer;

/**
 * Instance for one cell of a page (container type "cell"): its components are stacked by a
 * SlotRenderer, without slot render reports.
 */
public class CellSDKInstance extends CTSDKInstance {

    public CellSDKInstance(Context context) {
        super(context);
        this.mContainerType = "cell";
    }

    public CellSDKInstance(Context context, IRepertory repertory) {
        super(context, repertory);
        this.mContainerType = "cell";
    }

    @Override
    protected IRenderer createRender(LayoutProtocolDO protocolDo) {
        return new SlotRenderer(protocolDo, this);
    }
}
