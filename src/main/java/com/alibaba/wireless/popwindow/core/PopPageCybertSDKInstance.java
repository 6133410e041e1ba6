/*
 * Supplies a page SDK instance whose renderer is always a PageRenderer built from the given layout
 * protocol and bound to this instance. Both constructors pass their arguments straight to
 * PageSDKInstance.
 */
package com.alibaba.wireless.popwindow.core;

import android.content.Context;

import com.alibaba.wireless.cybertron.container.PageSDKInstance;
import com.alibaba.wireless.cybertron.datasource.IRepertory;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.render.IRenderer;
import com.alibaba.wireless.cybertron.render.PageRenderer;

public class PopPageCybertSDKInstance extends PageSDKInstance {

    public PopPageCybertSDKInstance(Context context) {
        super(context);
    }

    public PopPageCybertSDKInstance(Context context, IRepertory repertory) {
        super(context, repertory);
    }

    /**
     * Each call makes a new PageRenderer for the given protocol; nothing is cached between calls.
     */
    @Override
    protected IRenderer createRender(LayoutProtocolDO pdo) {
        return new PageRenderer(pdo, this);
    }
}
