package com.alibaba.wireless.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

/**
 * A placeholder that shows nothing (it starts gone and takes no room) until it is made visible
 * with a layout set: then, as a ViewStub does, it inflates the layout and puts the content in its
 * own place in the parent (or, for a stub made with a container id, into that view of the
 * activity). Later visibility changes go to the content; onViewShow and onViewDismiss are told.
 */
public class AlibabaViewStub extends View {

    protected Context mContext;
    protected Activity mAttachActivity;
    protected WeakReference<View> mInflatedViewRef;
    private int mLayoutResource;
    private int mContainerId;

    public AlibabaViewStub(Activity context) {
        this(context, android.R.id.content);
    }

    public AlibabaViewStub(Context context, int containerId) {
        super(context);
        mContainerId = containerId;
        initialize(context);
    }

    public AlibabaViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlibabaViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    protected void initialize(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mAttachActivity = (Activity) context;
        }
        setWillNotDraw(true);
        super.setVisibility(GONE);
    }

    public void setLayoutResource(int layoutResource) {
        mLayoutResource = layoutResource;
    }

    /** The inflated content, or null before the stub was first shown. */
    public View getContentView() {
        return mInflatedViewRef == null ? null : mInflatedViewRef.get();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        View content = getContentView();
        if (content == null && visibility != GONE && mLayoutResource != 0) {
            content = inflate();
        }
        if (content == null) {
            super.setVisibility(visibility);
            return;
        }
        content.setVisibility(visibility);
        if (visibility == VISIBLE) {
            onViewShow();
        } else {
            onViewDismiss();
        }
    }

    private View inflate() {
        ViewParent parent = getParent();
        ViewGroup container = null;
        if (parent instanceof ViewGroup) {
            container = (ViewGroup) parent;
        } else if (mAttachActivity != null && mContainerId != 0) {
            container = (ViewGroup) mAttachActivity.findViewById(mContainerId);
        }
        if (container == null) {
            return null;
        }
        View content = LayoutInflater.from(mContext).inflate(mLayoutResource, container, false);
        if (parent == container) {
            int index = container.indexOfChild(this);
            container.removeViewInLayout(this);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                container.addView(content, index, params);
            } else {
                container.addView(content, index);
            }
        } else {
            container.addView(content);
        }
        mInflatedViewRef = new WeakReference<View>(content);
        return content;
    }

    protected void onViewShow() {
    }

    protected void onViewDismiss() {
    }
}
