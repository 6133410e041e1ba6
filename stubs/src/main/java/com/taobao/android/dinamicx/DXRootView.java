// Stand-in for the DinamicX SDK: root view of a rendered template; here an empty frame holding the template, data and runtime context.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.util.AttributeSet;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import java.util.ArrayList;
import java.util.List;

public class DXRootView extends DXNativeFrameLayout {
    private DXTemplateItem dxTemplateItem;
    private JSONObject data;
    private DXRuntimeContext runtimeContext;
    private final List<DXRootViewLifeCycle> lifeCycles = new ArrayList<>();

    public DXRootView(Context context) {
        super(context);
    }

    public DXRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXTemplateItem getDxTemplateItem() { return dxTemplateItem; }
    public void setDxTemplateItem(DXTemplateItem item) { this.dxTemplateItem = item; }
    public JSONObject getData() { return data; }
    public void setData(JSONObject data) { this.data = data; }
    public DXRuntimeContext getDxRuntimeContext() { return runtimeContext; }
    public void setDxRuntimeContext(DXRuntimeContext runtimeContext) { this.runtimeContext = runtimeContext; }

    public void registerDXRootViewLifeCycle(DXRootViewLifeCycle lifeCycle) {
        if (lifeCycle != null && !lifeCycles.contains(lifeCycle)) lifeCycles.add(lifeCycle);
    }

    public void unregisterDXRootViewLifeCycle(DXRootViewLifeCycle lifeCycle) {
        lifeCycles.remove(lifeCycle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (DXRootViewLifeCycle l : new ArrayList<>(lifeCycles)) l.onAttachedToWindow(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (DXRootViewLifeCycle l : new ArrayList<>(lifeCycles)) l.onDetachedFromWindow(this);
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        for (DXRootViewLifeCycle l : new ArrayList<>(lifeCycles)) l.onVisibilityChanged(this, changedView, visibility);
    }

    public static class DXRootViewLifeCycle {
        public void onAttachedToWindow(DXRootView rootView) {
        }

        public void onDetachedFromWindow(DXRootView rootView) {
        }

        public void onVisibilityChanged(DXRootView rootView, android.view.View changedView, int visibility) {
        }
    }
}
