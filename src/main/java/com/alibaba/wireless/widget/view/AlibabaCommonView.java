/*
 * Frame container that shows one shared view at a time, picked by a type string from
 * CommonViewManager. show removes the view currently held, adds the new one at full size, and
 * records its type and a weak reference to it. dismiss removes it again, but only when called with
 * the same type that was last shown. Subclasses supply a layout id through onCreateView, which is
 * inflated into the container during construction.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.core.util.Global;

import java.lang.ref.WeakReference;

public abstract class AlibabaCommonView extends FrameLayout implements ICommonView {
    /**
     * Type of the view currently shown; the empty start value can never match, because dismiss
     * returns early on empty input.
     */
    protected String mCommonViewType = "";

    protected Context mContext;
    protected WeakReference<View> mCommonViewRef;

    public AlibabaCommonView(Context context) {
        super(context);
        initialize(context);
    }

    public AlibabaCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AlibabaCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers; a value of 0 or less skips inflation.
        int res = onCreateView();
        if (res > 0) {
            inflater.inflate(res, this);
        }
    }

    @Override
    public BaseCommonView show(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        View child = findCommonViewByType(data);

        if (Global.isDebug()) {
            Log.i("BaseCommonView", data + child);
        }

        if (child == null) {
            return null;
        }
        Log.i("BaseCommonView", data + child.toString());
        setupCommonView(child);
        mCommonViewType = data;
        // The view found for the type must implement BaseCommonView, or this cast throws.
        return (BaseCommonView)child;
    }

    @Override
    public void dismiss(String data) {

        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (!mCommonViewType.equals(data)) {
            return;
        }
        removeCurrentRefView();
    }

    protected View findCommonViewByType(String type) {
        return CommonViewManager.get(type);
    }

    private void removeCurrentRefView() {
        // The held view is hidden and told to dismiss before it is taken out of the container, and
        // the reference is cleared so a second call does nothing.
        if (mCommonViewRef != null && mCommonViewRef.get() != null) {
            try {
                View view = mCommonViewRef.get();
                view.setVisibility(View.GONE);
                if (view instanceof ICommonView) {
                    ((ICommonView)mCommonViewRef.get()).dismiss();
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            removeView(mCommonViewRef.get());
            mCommonViewRef = null;
        }
    }

    private void setupCommonView(View child) {
        removeCurrentRefView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(child, layoutParams);
        int index = indexOfChild(child);
        child.setVisibility(View.VISIBLE);

        child = getChildAt(index);
        mCommonViewRef = new WeakReference<View>(child);
    }

    protected abstract int onCreateView();

}
