/*
 * Creates the native view for a DinamicX search-bar widget. onCreateView builds an
 * ODSearchNavigator24V2, gives it a freshly generated view id and, when a DetailContext can be
 * found for the hosting Context, records that id there so other code can look the bar up by id.
 * The Builder and build both return a new, empty node; the render, event and measure overrides
 * only defer to DXWidgetNode.
 */
package com.alibaba.wireless.detail_ng.components.navbar;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.widget.title.ODSearchNavigator24V2;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXCBUODSearchBarWidgetNode extends DXWidgetNode {
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXCBUODSearchBarWidgetNode();
        }
    }

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXCBUODSearchBarWidgetNode();
    }

    @Override
    protected View onCreateView(Context context) {
        ODSearchNavigator24V2 odSearchNavigator = new ODSearchNavigator24V2(context);
        // View.generateViewId returns an id that will not clash with resource-assigned ids, and
        // setSearchBarId needs a real id to store.
        int viewId = View.generateViewId();
        odSearchNavigator.setId(viewId);
        DetailContext detailContext = ODUtils.INSTANCE.getDetailContextByContext(context);
        // With no DetailContext the view is still returned, only without its id being recorded
        // anywhere.
        if (detailContext != null) {
            detailContext.setSearchBarId(viewId);
        }
        return odSearchNavigator;
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static final long DXCBUODSEARCHBAR_CBUODSEARCHBAR = 1044152192220622054L;
}
