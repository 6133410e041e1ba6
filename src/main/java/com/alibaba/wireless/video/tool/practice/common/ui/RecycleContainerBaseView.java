/*
 * A FrameLayout that stacks a subclass-supplied content view under centered empty, error and
 * loading views and switches between them. Subclasses provide the content through getContentView,
 * which runs during this constructor, before their own constructor body and field initializers.
 * The empty, error and content show methods each hide the other states, while showLoadingView only
 * reveals the spinner on top of whatever is already visible.
 */
package com.alibaba.wireless.video.tool.practice.common.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.lite.R;

public abstract class RecycleContainerBaseView extends FrameLayout {


    private View mContentView;

    private ItemLoadMore mLoadingView;
    private TextView mTvEmpty;
    private TextView mTvError;

    public RecycleContainerBaseView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Children are added in this order, so later ones draw above earlier ones and the loading
     * spinner sits on top.
     */
    protected void initView() {
        initContentView();
        initEmptyView();
        initErrorView();
        initLoadingView();
    }

    private void initContentView() {
        mContentView = getContentView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContentView, layoutParams);
    }

    private void initLoadingView() {
        mLoadingView = new ItemLoadMore(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLoadingView, layoutParams);
        // Hiding the ItemLoadMore also cancels its rotation.
        hideLoadingView();
    }

    private void initEmptyView() {
        mTvEmpty = ViewFactory.createSingleTextView(getContext(), UIConst.color_74798D, 14);
        mTvEmpty.setText(R.string.empty_hint);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mTvEmpty, layoutParams);
        hideEmptyView();
    }

    private void initErrorView() {
        mTvError = ViewFactory.createSingleTextView(getContext(), UIConst.color_74798D, 14);
        mTvError.setText(R.string.data_load_fail);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mTvError, layoutParams);
        hideErrorView();
    }

    /**
     * Called once from the constructor; the returned view is added at full size as the bottom
     * child and later shown or hidden by the state methods.
     */
    protected abstract View getContentView();

    public void showLoadingView() {
        // Nothing else is hidden, so the spinner overlays whichever content, empty or error view
        // is shown at the time.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        mTvEmpty.setVisibility(View.VISIBLE);
        hideContentView();
        hideLoadingView();
        hideErrorView();
    }

    public void hideEmptyView() {
        mTvEmpty.setVisibility(View.GONE);
    }

    public void showErrorView() {
        hideContentView();
        hideLoadingView();
        hideEmptyView();
        mTvError.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        mTvError.setVisibility(View.GONE);
    }

    public void showContentView() {
        // Showing the content also clears the loading spinner, so a load that ends by showing
        // content needs no separate hide call.
        mContentView.setVisibility(View.VISIBLE);
        hideErrorView();
        hideEmptyView();
        hideLoadingView();
    }

    public void hideContentView() {
        mContentView.setVisibility(View.GONE);
    }
}
