package com.alibaba.wireless.cybertron.component.container;

import android.content.Context;

import com.alibaba.wireless.cybertron.component.bottomcontainer.CTBottomContainerComponent;
import com.alibaba.wireless.cybertron.slot.SlotSDKInstance;

/**
 * "CommonContainer": the content of a snackbar slot. It stacks its child components like the
 * bottom container and, each time its data is shown, tells the slot's listener whether any child
 * could be rendered.
 */
public class CTSnackbarContainerComponent extends CTBottomContainerComponent {

    private SlotSDKInstance.SlotComponentRenderListener mSlotComponentRenderListener;

    public CTSnackbarContainerComponent(Context context) {
        super(context);
    }

    public void setSlotComponentRenderListener(SlotSDKInstance.SlotComponentRenderListener listener) {
        this.mSlotComponentRenderListener = listener;
    }

    @Override
    protected int renderChildren() {
        int count = super.renderChildren();
        if (mSlotComponentRenderListener != null) {
            mSlotComponentRenderListener.onComponentRenderFinish(count > 0, this);
        }
        return count;
    }
}
