/*
 * Builds the pull-down header. A vertical LinearLayout wraps a RefreshBaseView, inflated from a
 * resource or created as a PtrLoading1688Head. The constructor measures it once and hides it with
 * a negative top padding of its height. Callers move the header through setPadding, which also
 * reports the visible amount to an optional ScrollYListener. getEnableRefreshHeight returns the
 * measured height until retRefreshEnableHeight takes the view's own scroll height.
 */
package com.taobao.uikit.feature.features.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.widget.loadinglayout.PtrLoading1688Head;
import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView;
import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.uikit.utils.UIKITLog;

public class RefreshHeadViewManager {
    private final static String TAG = "RefreshHeadViewManager";
    private RefreshBaseView refreshBaseView;
    private LinearLayout loadingContainer;
    private int mHeadContentWidth, mHeadContentHeight;
    private boolean mIsFinish = false;
    private int enableRefreshHeight;
    /**
     * Set only by retRefreshEnableHeight, and never cleared afterwards.
     */
    private boolean isHeightPersonalize;

    private RefreshController.ScrollYListener scrollYListener;

    public RefreshHeadViewManager(Context context, int inResId) {
        loadingContainer = new LinearLayout(context);
        loadingContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingContainer.setOrientation(LinearLayout.VERTICAL);
        if (inResId != 0) {
            LayoutInflater.from(context).inflate(inResId, loadingContainer);
            View childHeader = loadingContainer.getChildAt(0);
            // A root that is not a RefreshBaseView is removed and replaced by a PtrLoading1688Head
            // built with the same resource id; an empty layout gets one too.
            if (childHeader instanceof RefreshBaseView) {
                refreshBaseView = (RefreshBaseView) childHeader;
            } else {
                if (childHeader != null) {
                    loadingContainer.removeView(childHeader);
                }
                refreshBaseView = new PtrLoading1688Head(context, inResId);
                loadingContainer.addView(refreshBaseView);
            }

        } else {
            refreshBaseView = new PtrLoading1688Head(context);
            loadingContainer.addView(refreshBaseView);

        }
        // Measured only here, so the stored width and height stay fixed for the life of this
        // manager.
        measureView(loadingContainer);

        mHeadContentHeight = loadingContainer.getMeasuredHeight();
        mHeadContentWidth = loadingContainer.getMeasuredWidth();
        // A header 80 px tall gets a top padding of -80, which places it fully above the visible
        // area.
        loadingContainer.setPadding(0, mHeadContentHeight * -1, 0, 0);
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

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec = 0;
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
        if (this.scrollYListener != null) {
            // Reports height plus top as the visible header amount. For an 80 px header, a top of
            // -80 gives 0, a top of 0 gives 80, and a top of 20 gives 100 while over-pulled.
            this.scrollYListener.onRecyclerScroll(mHeadContentHeight + top, 0);
        }
        Log.d(TAG, "mHeadContentHeight: " + mHeadContentHeight + ", setPadding left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom);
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
        return mHeadContentHeight;
    }

    /**
     * 获取实际可滚动的高度
     */
    public int getEnableRefreshHeight() {
        // Returns the value captured by the last retRefreshEnableHeight call; it is not refreshed
        // if the view's scroll height changes later.
        if (isHeightPersonalize) {
            return enableRefreshHeight;
        }
        return mHeadContentHeight;
    }

    public void retRefreshEnableHeight(){
        if (refreshBaseView != null) {
            enableRefreshHeight = refreshBaseView.getEnableScrollHeight();
            isHeightPersonalize = true;
        }
    }


    public int getWidth() {
        return mHeadContentWidth;
    }

    /**
     * Forwards the pull distance so the header view can animate with the drag.
     */
    public void onUIPositionChanged(int headerHeight) {
        if (refreshBaseView != null) {
            refreshBaseView.pulling(headerHeight);
        }
    }

    /**
     * Unlike a de-duplicating caller, this re-applies every call, even for the same state. It maps
     * 0 release, 1 pull, 2 refreshing, 3 reset, and ignores any other code.
     */
    public void changeHeaderViewByState(int state) {
        if (mIsFinish) {
            return;
        }

        // 判断刷新状态
        if (refreshBaseView != null) {
            switch (state) {
                case 0:
                    refreshBaseView.releaseToRefresh();
                    UIKITLog.v(TAG, "当前状态，松开刷新");
                    break;
                case 1:
                    refreshBaseView.pullToRefresh();
                    UIKITLog.v(TAG, "当前状态，下拉刷新");
                    break;
                case 2:
                    refreshBaseView.refreshing();
                    UIKITLog.v(TAG, "当前状态,正在刷新...");
                    break;
                case 3:
                    refreshBaseView.reset();
                    UIKITLog.v(TAG, "当前状态，done");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds one listener, replacing any earlier one; passing null stops the reports from
     * setPadding.
     */
    public void addScrollYListener(RefreshController.ScrollYListener scrollYListener) {
        this.scrollYListener = scrollYListener;
    }

}
