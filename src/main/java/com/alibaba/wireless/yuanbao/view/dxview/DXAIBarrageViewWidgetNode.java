/*
 * A DinamicX widget node that renders a FloatingBarrageView. The template passes a data object
 * through onSetObjAttribute, and onClone carries it into cloned nodes. onRenderView reads
 * content.middleQuestionList from that object and gives the view the list only when it is
 * non-empty.
 */
package com.alibaba.wireless.yuanbao.view.dxview;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yuanbao.view.barrage.FloatingBarrageView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXAIBarrageViewWidgetNode extends DXWidgetNode {
    public static final long DXAIBARRAGEVIEW_AIBARRAGEVIEW = 3625104485598977510L;
    /**
     * onSetObjAttribute stores the value only when the attribute id equals this constant; other
     * ids go to the parent class.
     */
    public static final long DXAIBARRAGEVIEW_DATA = 33556442494L;
    /**
     * Kept untyped; onRenderView requires it to be a JSONObject when it casts it.
     */
    private Object data;
    @Override
    public DXWidgetNode build(Object param) {
        return new DXAIBarrageViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean hasAttr) {
        // A source of any other node type is ignored entirely, including the parent's clone step.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXAIBarrageViewWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, hasAttr);
        DXAIBarrageViewWidgetNode widgetNode = (DXAIBarrageViewWidgetNode) dxWidgetNode;
        // The reference is shared, so the clone and the source point to the same data object.
        this.data = widgetNode.data;
    }

    @Override
    protected View onCreateView(Context context) {
        return new FloatingBarrageView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        if (view instanceof FloatingBarrageView && data != null) {
            FloatingBarrageView floatingBarrageView = (FloatingBarrageView) view;
            // The cast assumes the template supplied a JSONObject for the data attribute.
            JSONObject dataObject = (JSONObject) data;
            if (dataObject.containsKey("content")) {
                JSONArray middleQuestionList = dataObject.getJSONObject("content").getJSONArray("middleQuestionList");
                // A missing or empty list skips setData, so the view keeps whatever it showed
                // before.
                if (middleQuestionList != null && middleQuestionList.size() > 0) {
                    floatingBarrageView.setData(middleQuestionList);
                }
            }
        }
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
    protected void onSetObjAttribute(long attrId, Object attrVal) {
        if (attrId == DXAIBARRAGEVIEW_DATA) {
            data = attrVal;
        } else {
            super.onSetObjAttribute(attrId, attrVal);
        }
    }

    /**
     * Gives DinamicX a way to create fresh nodes; the build argument is not used.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXAIBarrageViewWidgetNode();
        }
    }
}
