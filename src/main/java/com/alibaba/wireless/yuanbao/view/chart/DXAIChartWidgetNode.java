/*
 * A DinamicX widget node that collects chart attributes from a template and renders them into an
 * AiChartContainer. The framework delivers values through the typed setters, which match the key
 * against the long constants. onClone copies the stored values to a new node, onCreateView makes
 * the container, and onRenderView passes source, xField and yField to renderChart.
 */
package com.alibaba.wireless.yuanbao.view.chart;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXAIChartWidgetNode extends DXWidgetNode {
    /**
     * The setters and default lookups below compare their key argument against these constants.
     */
    public static final long DXAICHART_LINECOLOR = -1442755333969665872L;
    public static final long DXAICHART_LINEWIDTH = -1442710627541559887L;
    public static final long DXAICHART_SOURCE = 10151057539444055L;
    public static final long DXAICHART_XFIELD = 10503793600225250L;
    public static final long DXAICHART_YFIELD = 10576668668273955L;
    public static final long DXAICHART_AICHART = 3461314453490688003L;

    private String lineColor = "#FF4000";
    private double lineWidth = 2f;

    private String xField;
    private String yField;
    private JSONObject source;

    public DXAIChartWidgetNode() {

    }

    @Override
    public DXWidgetNode build(Object obj) {
        // Returns an empty node; its values arrive later through the setters or onClone.
        return new DXAIChartWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        // A node of another type is ignored completely, including super.onClone.
        if (widgetNode == null || !(widgetNode instanceof DXAIChartWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, isClone);
        DXAIChartWidgetNode bean = (DXAIChartWidgetNode) widgetNode;

        this.lineColor = bean.lineColor;
        this.lineWidth = bean.lineWidth;
        // Both nodes then share the same source JSONObject.
        this.source = bean.source;
        this.xField = bean.xField;
        this.yField = bean.yField;
    }

    @Override
    protected View onCreateView(Context context) {
        return new AiChartContainer(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // Only containers created by onCreateView are rendered into.
        if (!(view instanceof AiChartContainer)) {
            return;
        }
        AiChartContainer chart = (AiChartContainer) view;
        // renderChart ignores a null or empty source, so a node without a source draws nothing.
        chart.renderChart(source, xField, yField);
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetMapAttribute(long key, JSONObject val) {
        // Keys not handled here go to the base class.
        if (key == DXAICHART_SOURCE) {
            this.source = val;
        } else {
            super.onSetMapAttribute(key, val);
        }
    }

    @Override
    protected void onSetStringAttribute(long key, String val) {
        if (key == DXAICHART_LINECOLOR) {
            this.lineColor = val;
            return;
        }

        if (key ==  DXAICHART_XFIELD) {
            this.xField = val;
            return;
        }
        if (key == DXAICHART_YFIELD) {
            this.yField = val;
            return;
        }
        super.onSetStringAttribute(key, val);
    }

    @Override
    protected void onSetDoubleAttribute(long key, double val) {
        if (key == DXAICHART_LINEWIDTH) {
            this.lineWidth = val;
        } else {
            super.onSetDoubleAttribute(key, val);
        }
    }

    @Override
    public String getDefaultValueForStringAttr(long key) {
        // These defaults match the initial values of the lineColor and lineWidth fields.
        if (key == DXAICHART_LINECOLOR) {
            return "#FF4000";
        }
        return super.getDefaultValueForStringAttr(key);
    }

    @Override
    public double getDefaultValueForDoubleAttr(long key) {
        if (key == DXAICHART_LINEWIDTH) {
            return 2f;
        }
        return super.getDefaultValueForDoubleAttr(key);
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            // Gives the same fresh node as build in the node class.
            return new DXAIChartWidgetNode();
        }
    }
}
