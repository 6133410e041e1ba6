/*
 * FrameLayout that shows one slot render. renderByUrl replaces any previous SlotSDKInstance with a
 * new one and registers this container as its render listener. Views reported through
 * onViewCreated are added as children. Any reported exception hides the container.
 */
package com.alibaba.wireless.cybertron.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.cybertron.render.IRenderContainer;
import com.alibaba.wireless.cybertron.slot.SlotSDKInstance;

import java.util.Map;

public class CellRenderContainer extends FrameLayout implements IRenderContainer, ICTRenderListener {

    /**
     * Current render instance, kept so the next renderByUrl can destroy it.
     */
    private CTSDKInstance mInstance;

    public CellRenderContainer(Context context) {
        super(context);
    }

    public CellRenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellRenderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void renderByUrl(String pageName, String renderUrl, Map<String, String> options,
                            String jsonInitData) {
        // Each call creates a new instance; the previous one is destroyed and its views removed,
        // and a cell that an earlier failed render hid shows again.
        if (mInstance != null) {
            mInstance.onDestroy();
        }
        removeAllViews();
        setVisibility(VISIBLE);
        mInstance = new SlotSDKInstance(this.getContext());
        // Registered before rendering starts, so every callback of this render reaches this
        // container.
        mInstance.registerRenderListener(this);
        mInstance.renderByUrl(pageName, renderUrl, options, jsonInitData);
    }

    /**
     * Nothing to do on success; children are added in onViewCreated, and size changes are left to
     * normal layout.
     */
    @Override
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(CTSDKInstance instance, String errCode, String msg) {
        // Hides the whole cell on any error code; the views already added stay attached but are
        // not shown.
        this.setVisibility(GONE);
    }

    @Override
    public void onViewCreated(CTSDKInstance instance, View view) {
        if(view != null) {
            // Each created view of this render is appended; renderByUrl removes an earlier render's.
            this.addView(view);
            this.requestLayout();
        }
    }
}
