// Stand-in for the DinamicX SDK: a node of the widget tree: keeps its attributes, children and measured size,
// and creates/renders its native view through the overridable hooks.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DXWidgetNode implements IDXBuilderWidgetNode {
    public static final int DIRECTION_LTR = 0;
    public static final int DIRECTION_RTL = 1;

    private DXRuntimeContext dxRuntimeContext;
    private DXWidgetNode parentWidget;
    private final List<DXWidgetNode> children = new ArrayList<>();
    private String userId;
    private int layoutWidth = -2;
    private int layoutHeight = -2;
    private int layoutGravity;
    private float weight;
    private int direction = DIRECTION_LTR;
    private int measuredWidth;
    private int measuredHeight;
    private int visibility = View.VISIBLE;
    private WeakReference<View> nativeView;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXWidgetNode();
    }

    // ---- tree ----

    public List<DXWidgetNode> getChildren() { return children; }
    public int getChildrenCount() { return children.size(); }
    public DXWidgetNode getChildAt(int index) { return children.get(index); }

    public void addChild(DXWidgetNode child) {
        if (child == null) return;
        child.parentWidget = this;
        children.add(child);
    }

    public void removeChild(DXWidgetNode child) {
        if (children.remove(child)) child.parentWidget = null;
    }

    public DXWidgetNode getParentWidget() { return parentWidget; }

    public DXWidgetNode queryWidgetNodeByUserId(String id) {
        if (id != null && id.equals(userId)) return this;
        for (DXWidgetNode c : children) {
            DXWidgetNode r = c.queryWidgetNodeByUserId(id);
            if (r != null) return r;
        }
        return null;
    }

    // ---- state ----

    public DXRuntimeContext getDXRuntimeContext() { return dxRuntimeContext; }
    public void setDXRuntimeContext(DXRuntimeContext context) { this.dxRuntimeContext = context; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getLayoutWidth() { return layoutWidth; }
    public void setLayoutWidth(int layoutWidth) { this.layoutWidth = layoutWidth; }
    public int getLayoutHeight() { return layoutHeight; }
    public void setLayoutHeight(int layoutHeight) { this.layoutHeight = layoutHeight; }
    public int getLayoutGravity() { return layoutGravity; }
    public void setLayoutGravity(int layoutGravity) { this.layoutGravity = layoutGravity; }
    public float getWeight() { return weight; }
    public void setWeight(float weight) { this.weight = weight; }
    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
    public int getVisibility() { return visibility; }
    public void setVisibility(int visibility) { this.visibility = visibility; }
    public int getMeasuredWidth() { return measuredWidth; }
    public int getMeasuredHeight() { return measuredHeight; }

    public View getWRView() {
        return nativeView != null ? nativeView.get() : null;
    }

    /** Mirrors a DX gravity (0..8) horizontally for right-to-left direction. */
    public int getAbsoluteGravity(int gravity, int direction) {
        if (direction != DIRECTION_RTL) return gravity;
        int col = gravity % 3;
        if (col == 0) return gravity + 2;
        if (col == 2) return gravity - 2;
        return gravity;
    }

    private int minWidth;
    private int minHeight;

    public int getMinWidth() { return minWidth; }
    public void setMinWidth(int minWidth) { this.minWidth = minWidth; }
    public int getMinHeight() { return minHeight; }
    public void setMinHeight(int minHeight) { this.minHeight = minHeight; }

    protected int getSuggestedMinimumWidth() { return minWidth; }
    protected int getSuggestedMinimumHeight() { return minHeight; }

    /** Same rule as View.getDefaultSize: the spec size unless UNSPECIFIED. */
    public static int getDefaultSize(int size, int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) return View.MeasureSpec.getSize(measureSpec);
        return size;
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    // ---- lifecycle hooks ----

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /** Creates the native view, renders this node into it and binds the given events. */
    public final View createView(Context context, long... eventIds) {
        View v = onCreateView(context);
        if (v != null) {
            nativeView = new WeakReference<>(v);
            onRenderView(context, v);
            if (eventIds != null) for (long id : eventIds) onBindEvent(context, v, id);
        }
        return v;
    }

    protected View onCreateView(Context context) {
        return new View(context);
    }

    protected void onRenderView(Context context, View view) {
        if (view != null) {
            view.setVisibility(visibility);
            setBackground(view);
        }
    }

    public void setBackground(View view) {
    }

    protected void onBindEvent(Context context, View view, long eventId) {
    }

    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        if (widgetNode == null) return;
        this.userId = widgetNode.userId;
        this.layoutWidth = widgetNode.layoutWidth;
        this.layoutHeight = widgetNode.layoutHeight;
        this.layoutGravity = widgetNode.layoutGravity;
        this.weight = widgetNode.weight;
        this.direction = widgetNode.direction;
        this.visibility = widgetNode.visibility;
        this.dxRuntimeContext = widgetNode.dxRuntimeContext;
    }

    // ---- attributes ----

    protected void onSetIntAttribute(long key, int value) {
    }

    protected void onSetLongAttribute(long key, long value) {
    }

    protected void onSetDoubleAttribute(long key, double value) {
    }

    protected void onSetStringAttribute(long key, String value) {
    }

    protected void onSetListAttribute(long key, JSONArray value) {
    }

    protected void onSetMapAttribute(long key, JSONObject value) {
    }

    protected void onSetObjAttribute(long key, Object value) {
    }

    public int getDefaultValueForIntAttr(long key) {
        return 0;
    }

    public long getDefaultValueForLongAttr(long key) {
        return 0L;
    }

    public double getDefaultValueForDoubleAttr(long key) {
        return 0d;
    }

    public String getDefaultValueForStringAttr(long key) {
        return "";
    }

    public void setIntAttribute(long key, int value) { onSetIntAttribute(key, value); }
    public void setLongAttribute(long key, long value) { onSetLongAttribute(key, value); }
    public void setDoubleAttribute(long key, double value) { onSetDoubleAttribute(key, value); }
    public void setStringAttribute(long key, String value) { onSetStringAttribute(key, value); }
    public void setListAttribute(long key, JSONArray value) { onSetListAttribute(key, value); }
    public void setMapAttribute(long key, JSONObject value) { onSetMapAttribute(key, value); }
    public void setObjAttribute(long key, Object value) { onSetObjAttribute(key, value); }

}
