// Stand-in for the DinamicX SDK: what a render knows about its view: context, data, user context, template, engine.
package com.taobao.android.dinamicx;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXRuntimeContext {
    private Context context;
    private JSONObject data;
    private DXUserContext userContext;
    private Object dxUserContext;
    private DXEngineContext engineContext;
    private DXRootView rootView;
    private DXWidgetNode widgetNode;
    private DXTemplateItem dxTemplateItem;
    private DXRenderOptions renderOptions;
    private DXError dxError;

    public DXRuntimeContext() {
    }

    public DXRuntimeContext(DXEngineContext engineContext) {
        this.engineContext = engineContext;
    }

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public JSONObject getData() { return data; }
    public void setData(JSONObject data) { this.data = data; }
    public DXUserContext getUserContext() { return userContext; }
    public void setUserContext(DXUserContext userContext) { this.userContext = userContext; }
    /** The plain object user context (DXRenderOptions.withObjectUserContext). */
    public Object getDxUserContext() { return dxUserContext; }
    public void setDxUserContext(Object dxUserContext) { this.dxUserContext = dxUserContext; }
    public DXEngineContext getEngineContext() { return engineContext; }
    public void setEngineContext(DXEngineContext engineContext) { this.engineContext = engineContext; }
    public DXRootView getRootView() { return rootView; }
    public void setRootView(DXRootView rootView) { this.rootView = rootView; }
    public DXWidgetNode getWidgetNode() { return widgetNode; }
    public void setWidgetNode(DXWidgetNode widgetNode) { this.widgetNode = widgetNode; }
    public DXTemplateItem getDxTemplateItem() { return dxTemplateItem; }
    public void setDxTemplateItem(DXTemplateItem dxTemplateItem) { this.dxTemplateItem = dxTemplateItem; }
    public DXRenderOptions getRenderOptions() { return renderOptions; }
    public void setRenderOptions(DXRenderOptions renderOptions) { this.renderOptions = renderOptions; }
    public DXError getDxError() { return dxError; }
    public void setDxError(DXError dxError) { this.dxError = dxError; }

    public String getBizType() {
        return engineContext != null ? engineContext.getBizType() : null;
    }

    public DXRuntimeContext cloneWithWidgetNode(DXWidgetNode node) {
        DXRuntimeContext c = new DXRuntimeContext(engineContext);
        c.context = context;
        c.data = data;
        c.userContext = userContext;
        c.dxUserContext = dxUserContext;
        c.rootView = rootView;
        c.widgetNode = node;
        c.dxTemplateItem = dxTemplateItem;
        c.renderOptions = renderOptions;
        return c;
    }
}
