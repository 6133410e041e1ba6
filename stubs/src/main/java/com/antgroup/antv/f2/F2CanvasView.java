// Stand-in for the AntV F2 chart SDK: the chart's canvas view; asks its adapter to draw after each layout, forwards touches. It draws the chart's line with Canvas.
package com.antgroup.antv.f2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class F2CanvasView extends FrameLayout {
    public interface Adapter {
        void onCanvasDraw(F2CanvasView canvasView);

        default void onDestroy() {
        }
    }

    public interface OnCanvasTouchListener {
        boolean onTouch(F2CanvasView canvasView, MotionEvent event);
    }

    private Adapter mAdapter;
    private OnCanvasTouchListener mTouchListener;
    private boolean mContextReady;
    private F2Chart mChart;

    public F2CanvasView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public F2CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public F2CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * This stub only sets a flag, while the SDK creates the native drawing context here, without
     * which a chart cannot render.
     */
    public void initCanvasContext() {
        mContextReady = true;
    }

    public boolean isCanvasContextReady() {
        return mContextReady;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        if (adapter != null && getWidth() > 0 && getHeight() > 0) {
            adapter.onCanvasDraw(this);
        }
    }

    public void setOnCanvasTouchListener(OnCanvasTouchListener listener) {
        mTouchListener = listener;
    }

    void attachChart(F2Chart chart) {
        mChart = chart;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && mAdapter != null && getWidth() > 0 && getHeight() > 0) {
            mAdapter.onCanvasDraw(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChart != null) {
            mChart.drawOn(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListener != null && mTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
