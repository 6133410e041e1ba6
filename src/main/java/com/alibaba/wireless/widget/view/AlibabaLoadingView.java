/*
 * Loading panel whose content is an ILoadingLayout built by LoadingViewCreator instead of an
 * inflated layout. Progress, title, activity and background style calls are forwarded to that
 * layout, and showing or hiding is done by calling its show and hide.
 */
package com.alibaba.wireless.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.widget.loadinglayout.ILoadingLayout;

public class AlibabaLoadingView extends AlibabaInflateView implements IAlibabaLoadingView,
        ICommonView, IViewStyle {

    private ILoadingLayout mLoading1688Layout;

    public AlibabaLoadingView(Context context) {
        super(context);
    }

    public AlibabaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        // A non-positive id makes the base class call createContentView and add the view it
        // returns.
        return -1;
    }

    @Override
    public BaseCommonView show(String data) {
        return null;
    }

    @Override
    public void dismiss(String data) {

    }

    @Override
    protected View createContentView() {
        // Runs from the base constructor; the field has no initializer, so the value set here
        // survives the rest of construction, and later calls return the same layout.
        if (mLoading1688Layout == null) {
            mLoading1688Layout = LoadingViewCreator.createView(getContext());

        }
        return (View)mLoading1688Layout;
    }

    @Override
    public void dismissView() {
        super.dismissView();
        mLoading1688Layout.hide();
    }

    @Override
    public void setProgress(int progress) {
        mLoading1688Layout.setProgress(progress);
    }

    @Override
    public void showTitle(boolean flag) {
        createContentView(); // 因为有可能还没有初始化
        mLoading1688Layout.showTitle(flag);
    }

    @Override
    public void setActivity(Activity activity) {
        mLoading1688Layout.setAcitivty(activity);
    }

    @Override
    public void showView() {
        super.showView();
        setVisibility(VISIBLE);
        mLoading1688Layout.show();
    }

    @Override
    public void setVisibility(int visibility) {
        // For GONE and INVISIBLE, hiding is handed to the loading layout through dismissView, and
        // this container's own visibility is left unchanged.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            dismissView();
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void dismiss() {
        mLoading1688Layout.hide();
    }

    @Override
    public void setViewStyle(int style) {
        // Style 1 gives a light grey background and style 2 a transparent one; any other value
        // leaves the background as it is.
        if (style == 1) {
            mLoading1688Layout.setLoadingBackground(Color.parseColor("#f5f5f5"));
        } else if (style == 2) {
            mLoading1688Layout.setLoadingBackground(Color.TRANSPARENT);
        }
    }
}
