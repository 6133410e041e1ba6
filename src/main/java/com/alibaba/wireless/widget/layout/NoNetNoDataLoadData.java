/*
 * Stacks two full-size state views, no-network and no-data, in one frame. After a show call only
 * one of them is visible, and the frame itself is made visible too. Each retry listener is set on
 * the button found by id inside its state view, so nothing is wired when that layout has no such
 * button. Hiding clears both states but leaves the frame's own visibility as it is.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.view.AlibabaNoDataView;
import com.alibaba.wireless.widget.view.AlibabaNoNetView;

/**
 * A page area that can show the no-network or the no-data state over the page's content, each with
 * a retry button whose clicks go to the listener the page sets. Both states start hidden.
 */
public class NoNetNoDataLoadData extends FrameLayout {

    private final AlibabaNoNetView mNoNetView;
    private final AlibabaNoDataView mNoDataView;

    public NoNetNoDataLoadData(Context context) {
        this(context, null);
    }

    public NoNetNoDataLoadData(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetNoDataLoadData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mNoNetView = new AlibabaNoNetView(context);
        mNoDataView = new AlibabaNoDataView(context);
        // Both children fill the frame and overlap; visibility alone decides which one is seen.
        addView(mNoNetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mNoDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hideAllView();
    }

    public void setOnNoNetRetryBtnClick(OnClickListener listener) {
        View retry = mNoNetView.findViewById(R.id.v5_try_btn_nonet);
        if (retry != null) {
            retry.setOnClickListener(listener);
        }
    }

    public void setOnNoDataRetryBtnClick(OnClickListener listener) {
        View retry = mNoDataView.findViewById(R.id.v5_try_btn_nodata);
        if (retry != null) {
            retry.setOnClickListener(listener);
        }
    }

    public void showNoNetView() {
        // The other state is hidden first so the two never show together.
        mNoDataView.setVisibility(GONE);
        mNoNetView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showNoDataView() {
        mNoNetView.setVisibility(GONE);
        mNoDataView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * The frame stays visible and keeps its space in the layout, showing neither state.
     */
    public void hideAllView() {
        mNoNetView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
    }
}
