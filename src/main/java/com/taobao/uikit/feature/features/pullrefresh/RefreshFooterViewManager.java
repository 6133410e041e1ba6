/*
 * Builds and drives a pull-up footer. A vertical LinearLayout wraps a RefreshBaseView, either
 * inflated from a layout resource or a default LoadingLayout. The manager passes numeric states,
 * pull distances and retry listeners on to that view. After setting the labels it measures the
 * container and hides it with a negative bottom padding equal to its own height; callers reveal it
 * through setPadding and size it with getHeight.
 */
package com.taobao.uikit.feature.features.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.loadinglayout.OnErrorRetryListener;
import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView;
import com.alibaba.wireless.widget.pulltorefresh.LoadingLayout;
import com.alibabacloud.rum.android.sdk.track.TrackInstrument;

public class RefreshFooterViewManager {
    private final static String TAG = "RefreshFooterViewManager";
    private RefreshBaseView refreshBaseView;
    private LinearLayout loadingContainer;
    private int mFootContentWidth, mFootContentHeight;
    /**
     * Entries are read by index in updateLabel: 0 pull, 1 release, 2 refreshing, 3 error and 4
     * no-more.
     */
    private String[] mTipArray = {"上拉加载更多", "松开加载更多", "正在加载...", "点击加载更多", "已经到底了..."};
    private boolean mIsFinish = false;
    private int mCurState = -1;

    public RefreshFooterViewManager(Context context, int inResId) {
        loadingContainer = new LinearLayout(context);
        loadingContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingContainer.setOrientation(LinearLayout.VERTICAL);
        if (inResId != 0) {
            LayoutInflater.from(context).inflate(inResId, loadingContainer);
            // The resource's root must be a RefreshBaseView; any other root, or an empty layout,
            // throws ClassCastException.
            if (loadingContainer.getChildAt(0) instanceof RefreshBaseView) {
                refreshBaseView = (RefreshBaseView) loadingContainer.getChildAt(0);
            }else{
                throw new ClassCastException("RefreshFooterView must extends RefreshBaseView");
            }
        } else {
            refreshBaseView = new LoadingLayout(context, 2, null);
            loadingContainer.addView(refreshBaseView);
        }
        updateLabel();
    }

    public void setViewPadding(boolean inReset) {
        if (inReset && loadingContainer != null) {
            loadingContainer.setPadding(0, 0, 0, 0);
        }
    }

    public void setTipArray(String[] tips) {
        // Arrays shorter than 3 are ignored entirely. Entries 3 and 4 are optional, and a null
        // there leaves that label as it was.
        if (tips != null && tips.length >= 3) {
            mTipArray = tips;
            updateLabel();
        }
    }

    private void updateLabel() {
        refreshBaseView.setPullLabel(mTipArray[0]);
        refreshBaseView.setReleaseLabel(mTipArray[1]);
        refreshBaseView.setRefreshingLabel(mTipArray[2]);
        if (mTipArray.length > 3 && mTipArray[3] != null) {
            refreshBaseView.setErrorLabel(mTipArray[3]);
        }
        if (mTipArray.length > 4 && mTipArray[4] != null) {
            refreshBaseView.setNoMoreLabel(mTipArray[4]);
        }

        // The container is measured after the labels change so its height reflects the new text.
        // Because this also resets the padding, calling setTipArray while the footer is shown
        // hides it again.
        measureView(loadingContainer);
        mFootContentHeight = loadingContainer.getMeasuredHeight();
        mFootContentWidth = loadingContainer.getMeasuredWidth();
        // With a measured height of 60 px, the bottom padding becomes -60, which pulls the footer
        // out of view.
        loadingContainer.setPadding(0, 0, 0, mFootContentHeight * -1);
        loadingContainer.invalidate();
    }

    public View getView() {
        return loadingContainer;
    }

    public void measureView(View child) {
        TrackInstrument.trackViewOnClick(getClass(), child);
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The zero parent spec has UNSPECIFIED mode, so the width is measured unconstrained and
        // the recorded width is the content's natural width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a fixed positive height is imposed exactly. WRAP_CONTENT and MATCH_PARENT are
        // negative constants, so they fall through to an unbounded measure of the content height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        loadingContainer.setPadding(left, top, right, bottom);
    }

    public int getPaddingTop() {
        return loadingContainer.getPaddingTop();
    }

    public int getPaddingBottom() {
        return loadingContainer.getPaddingBottom();
    }

    public int getPaddingLeft() {
        return loadingContainer.getPaddingLeft();
    }

    public int getPaddingRight() {
        return loadingContainer.getPaddingRight();
    }

    public int getHeight() {
        return mFootContentHeight;
    }

    public int getWidth() {
        return mFootContentWidth;
    }

    public void changeFooterViewByState(int state) {
        // mCurState starts at -1, so the first call always applies; repeating the current state
        // does nothing.
        if (mIsFinish || mCurState == state) {
            return;
        }
        mCurState = state;

        switch (state) {
            // State codes: 0 release, 1 pull, 2 refreshing, 3 reset, 9 no more, 8 error. Any other
            // code is still stored in mCurState but changes nothing on the view.
            case 0:
                refreshBaseView.releaseToRefresh();
                break;
            case 1:
                refreshBaseView.pullToRefresh();
                break;
            case 2:
                refreshBaseView.refreshing();
                break;
            case 3:
                refreshBaseView.reset();
                break;
            case 9:
                refreshBaseView.noMore();
                break;
            case 8:
                refreshBaseView.error();
                break;
            default:
                break;
        }
    }

    public void changeProgressBarState(int distance) {
        if (refreshBaseView != null) {
            refreshBaseView.pulling(distance);
        }
    }

    public void setOnErrorRetry(final OnErrorRetryListener listener) {
        if (refreshBaseView != null) {
            refreshBaseView.setOnErrorRetry(listener);
        }
    }


}
