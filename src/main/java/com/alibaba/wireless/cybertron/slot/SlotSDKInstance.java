package com.alibaba.wireless.cybertron.slot;

import android.content.Context;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.datasource.IRepertory;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.render.IRenderer;
import com.alibaba.wireless.cybertron.render.SlotRenderer;
import com.alibaba.wireless.roc.component.RocUIComponent;

/**
 * Instance for a slot (a snackbar, a cell, a popup body): container type "slot", drawn by a
 * SlotRenderer. The renderer tells the slot listener when a component has finished rendering.
 */
public class SlotSDKInstance extends CTSDKInstance {

    /**
     * Told when a slot component has rendered, with whether it succeeded.
     */
    public interface SlotComponentRenderListener {
        void onComponentRenderFinish(boolean isSuccess, RocUIComponent rocUIComponent);
    }

    private static final SlotComponentRenderListener NO_LISTENER = new SlotComponentRenderListener() {
        @Override
        public void onComponentRenderFinish(boolean isSuccess, RocUIComponent rocUIComponent) {
        }
    };

    private SlotComponentRenderListener mSlotComponentRenderListener;

    public SlotSDKInstance(Context context) {
        super(context);
        this.mContainerType = "slot";
    }

    public SlotSDKInstance(Context context, IRepertory repertory) {
        super(context, repertory);
        this.mContainerType = "slot";
    }

    @Override
    protected IRenderer createRender(LayoutProtocolDO protocolDo) {
        return new SlotRenderer(protocolDo, this);
    }

    public void setSlotComponentRenderListener(SlotComponentRenderListener listener) {
        this.mSlotComponentRenderListener = listener;
    }

    /**
     * Never null: without a listener the renderer's reports go to a listener that ignores them.
     */
    public SlotComponentRenderListener getSlotComponentRenderListener() {
        return mSlotComponentRenderListener == null ? NO_LISTENER : mSlotComponentRenderListener;
    }
}
