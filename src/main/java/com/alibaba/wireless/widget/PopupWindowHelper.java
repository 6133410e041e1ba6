/*
 * Wraps a popup window so that a touch-down beyond the content view's edges, widened by the system
 * window touch slop, dismisses it when cancel-on-outside is enabled, which is the default. Each
 * constructor or setContentView call that receives a content view stores it and registers this
 * object as its touch listener, because the bounds check needs that view's size.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

public class PopupWindowHelper extends PopupWindow implements View.OnTouchListener {
    private static final String TAG = "FloatingBar";

    private Context mContext;
    private boolean mCancelOnTouchOutside = true;
    private View mView;
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        this.mView = contentView;
        contentView.setOnTouchListener(this);
    }

    public PopupWindowHelper(Context context) {
        super(context);
        mContext = context;
    }

    public PopupWindowHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PopupWindowHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PopupWindowHelper(Context context, View contentView) {
        super(contentView);
        this.mView = contentView;
        contentView.setOnTouchListener(this);
        mContext = context;
    }

    public PopupWindowHelper(Context context, View contentView, int width, int height) {
        // This constructor fixes focusable to true; the next one lets the caller choose.
        super(contentView, width, height, true);
        this.mView = contentView;
        contentView.setOnTouchListener(this);
        mContext = context;
    }

    public PopupWindowHelper(Context context, View contentView, int width, int height,
                             boolean focusable) {
        super(contentView, width, height, focusable);
        this.mView = contentView;
        contentView.setOnTouchListener(this);
        mContext = context;
    }

    public boolean isCancelOnTouchOutside() {
        return mCancelOnTouchOutside;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        mCancelOnTouchOutside = cancel;
    }



    /**
     * 判断触摸事件是否在外部
     */
    private boolean isOutOfBounds(MotionEvent event) {
        // Coordinates are relative to the content view: with a width of 300 and a slop of 8, x 305
        // still counts as inside, while 309 is outside.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(mContext).getScaledWindowTouchSlop();
        return (x < -slop) || (y < -slop) || (x > (mView.getWidth() + slop))
                || (y > (mView.getHeight() + slop));
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only an outside ACTION_DOWN dismisses the popup and is consumed; every other event
        // returns false, so the content view handles it normally.
        if (isShowing() && isCancelOnTouchOutside() && isOutOfBounds(event)
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return false;
    }


}
