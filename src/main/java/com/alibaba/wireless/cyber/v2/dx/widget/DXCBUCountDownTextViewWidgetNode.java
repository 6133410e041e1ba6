/*
 * DinamicX text widget node whose native view is a CountDownTextView, so numeric text bound by the
 * template counts down on screen. Both build and the nested Builder return a fresh node.
 */
package com.alibaba.wireless.cyber.v2.dx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.cyber.v2.dx.view.CountDownTextView;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * CBUCountDownTextView组件节点
 */
public class DXCBUCountDownTextViewWidgetNode extends DXTextViewWidgetNode {
    public static final long DXCBUCOUNTDOWNTEXTVIEW_CBUCOUNTDOWNTEXTVIEW = 836998307059393231L;

    @Override
    public DXWidgetNode build(Object object) {
        return new DXCBUCountDownTextViewWidgetNode();
    }

    @Override
    protected View onCreateView(Context context) {
        return new CountDownTextView(context);
    }

    /**
     * Starting after every render is harmless on re-render, because onTimerStart returns early
     * while its timer is already running.
     */
    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);

        if (view instanceof CountDownTextView) {
            ((CountDownTextView) view).onTimerStart();
        }
    }

    /**
     * This override and onMeasure only delegate to DXTextViewWidgetNode and add no behavior.
     */
    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * CBUCountDownTextView的组装类
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXCBUCountDownTextViewWidgetNode();
        }
    }
}
