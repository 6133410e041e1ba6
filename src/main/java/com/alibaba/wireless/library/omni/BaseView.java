package com.alibaba.wireless.library.omni;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view laid out from XML that binds one data object. Subclasses find their children in onCreate
 * (run once the XML is inflated) and set an OnInitOverListener there; invalidate(data) stores the
 * data as mData and has that listener bind it.
 */
public class BaseView extends FrameLayout {

    /** Binds mData to the view's children. */
    public interface OnInitOverListener {
        void initData();
    }

    protected Context mContext;
    protected Object mData;
    protected Activity mAttachActivity;
    private OnInitOverListener mOnInitOverListener;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onCreate();
    }

    /** Runs once the view's XML children are inflated. */
    public void onCreate() {
    }

    public View findViewByID(int id) {
        return findViewById(id);
    }

    public void setOnInitOverListener(OnInitOverListener listener) {
        mOnInitOverListener = listener;
    }

    public void setAttachActivity(Activity activity) {
        mAttachActivity = activity;
    }

    /** Binds the data: stores it and has the OnInitOverListener show it. */
    public void invalidate(Object data) {
        mData = data;
        if (mOnInitOverListener != null) {
            mOnInitOverListener.initData();
        }
        invalidate();
    }
}
