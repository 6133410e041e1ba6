/*
 * Renders a slot page's UI components without a list. An empty or missing component list yields
 * null. A single component, or a first component that is a CTSnackbarContainerComponent, is
 * returned as its own view; otherwise every component's view is stacked in an inflated
 * LinearLayout. On a SlotSDKInstance, the slot render listener is either handed to a snackbar
 * container or told at once that a Weex or Dinamic component finished. The page component is kept
 * so destroy can reach every UI component.
 */
package com.alibaba.wireless.cybertron.render;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.CybertronConfig;
import com.alibaba.wireless.cybertron.component.container.CTSnackbarContainerComponent;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.slot.SlotSDKInstance;
import com.alibaba.wireless.roc.component.BaseWeexRocUIComponent;
import com.alibaba.wireless.roc.component.DinamicUIComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;

public class SlotRenderer extends AbstractRenderer {
    private NativePageComponent mPageComponent;

    public SlotRenderer(LayoutProtocolDO layoutProtocolDO, CTSDKInstance instance) {
        super(layoutProtocolDO, instance);
    }

    @Override
    protected View render(NativePageComponent pageComponent) {
        mPageComponent = pageComponent;
        if (pageComponent == null || pageComponent.getUIComponents() == null || pageComponent.getUIComponents().size() == 0) {
            Log.w(CybertronConfig.LOG_TAG, "component is empty");
            return null;
        }

        View view;
        // When the first component is a snackbar container, only that component is shown, even if
        // the page holds more.
        if (pageComponent.getUIComponents().size() == 1 || pageComponent.getUIComponents().get(0) instanceof CTSnackbarContainerComponent) {
            RocUIComponent component = pageComponent.getUIComponents().get(0);
            // Snackbar containers receive the listener so they can report themselves. Weex and
            // Dinamic components are reported as finished with true right here, before their view
            // is built.
            if(instance instanceof SlotSDKInstance && component instanceof CTSnackbarContainerComponent ){
                ((CTSnackbarContainerComponent) component).setSlotComponentRenderListener(((SlotSDKInstance) instance).getSlotComponentRenderListener());
            } else if (instance instanceof SlotSDKInstance && (Object) component instanceof BaseWeexRocUIComponent){
                ((SlotSDKInstance)instance).getSlotComponentRenderListener().onComponentRenderFinish(true, component);
            }else if (instance instanceof SlotSDKInstance && component instanceof DinamicUIComponent){
                ((SlotSDKInstance)instance).getSlotComponentRenderListener().onComponentRenderFinish(true, component);
                component.useNewExpose = false;
            }
            // Uses the same sequence as the multi-component path below: build the view, attach it,
            // flush it, then mark it in use.
            view = component.getView();
            component.attachComponent(component);
            component.flushView();
            component.setUsing(true);
        } else {
            // Views are added in list order, so the first component sits at the top.
            LinearLayout stubLayout = (LinearLayout) LayoutInflater.from(AppUtil.getApplication()).inflate(R.layout.linearlayout_host_layout, null);
            view = stubLayout;
            for (RocUIComponent wrapComponentDO : (ArrayList<RocUIComponent>) (ArrayList) pageComponent.getUIComponents()) {
                stubLayout.addView(wrapComponentDO.getView());
                wrapComponentDO.attachComponent(wrapComponentDO);
                wrapComponentDO.flushView();
                wrapComponentDO.setUsing(true);
            }
        }

        return view;
    }

    /**
     * Existing FrameLayout params keep their margins and gravity, with the height replaced by the
     * component's height as is. Otherwise the width is MATCH_PARENT and the height is the
     * component's height when positive, else WRAP_CONTENT. For example, a height of 300 gives
     * (MATCH_PARENT, 300), while a height of 0 or a null component gives WRAP_CONTENT.
     */
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams currentLp, RocUIComponent componentDO) {
        if (currentLp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) currentLp);
            frameLayoutParams.gravity = ((FrameLayout.LayoutParams) currentLp).gravity;
            frameLayoutParams.height = componentDO.getHeight();
            return frameLayoutParams;
        }

        if (componentDO != null && componentDO.getHeight() > 0) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, componentDO.getHeight());
        } else {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroys every UI component of the last rendered page, including ones that were not
        // shown.
        if (mPageComponent != null && mPageComponent.getUIComponents() != null) {
            for (RocUIComponent c : (ArrayList<RocUIComponent>) (ArrayList) mPageComponent.getUIComponents()) {
                c.onDestroy();
            }
        }
    }
}
