/*
 * A DinamicX text widget node whose view is a CountDownTextView, so the number it renders counts
 * down while it is shown. The nested Builder and build both return a fresh node, which the
 * framework then fills with attributes.
 */
package com.alibaba.wireless.cybertron.dinamicx.widgetnode;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXCBUCountDownTextViewWidgetNode  extends DXTextViewWidgetNode {

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object tag) {
            return new DXCBUCountDownTextViewWidgetNode();
        }

    }
    public static final long DXCBUCOUNTDOWNTEXTVIEW_CBUCOUNTDOWNTEXTVIEW = 836998307059393231L;

    @Override
    public DXWidgetNode build(Object o) {
        return new DXCBUCountDownTextViewWidgetNode();
    }


    @Override
    protected View onCreateView(Context context) {
        // The native view is a CountDownTextView, not a plain text view, so the text set by the
        // base node gets the timer lifecycle.
        return new CountDownTextView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // Runs after the base class has bound the text. If the view's timer is already ticking,
        // its own running flag makes this call do nothing.
        if (view instanceof CountDownTextView) {
            ((CountDownTextView) view).onTimerStart();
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

}
