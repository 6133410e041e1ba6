/*
 * Shows one centred label whose text follows the pull states the refresh view drives. Each state
 * goes through show, which sets the text, the failed flag and whether the view takes clicks. Only
 * error sets failed and makes the view clickable, so a tap reaches the retry listener only after
 * an error. Every other state clears both. The label setters only store new texts; the shown text
 * changes at the next state call.
 */
package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.loadinglayout.OnErrorRetryListener;
import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView;

/**
 * The plain pull-to-refresh header or footer: one line that says what the pull does now (pull,
 * release, refreshing, failed, nothing more). Mode 1 heads a list (pulled down), mode 2 ends it
 * (pulled up). In the failed state a tap asks the retry listener to load again.
 */
public class LoadingLayout extends RefreshBaseView {
    public static final int MODE_PULL_UP_TO_REFRESH = 2;

    private final TextView label;
    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;
    private String errorLabel;
    private String noMoreLabel;
    private OnErrorRetryListener retryListener;
    private boolean failed;

    public LoadingLayout(Context context, int mode, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Any mode other than 2 gets the pull-down text, so mode 1 and unknown values both read as
        // a header.
        pullLabel = context.getString(mode == MODE_PULL_UP_TO_REFRESH ? R.string.ptr_pull_up_label : R.string.ptr_pull_down_label);
        releaseLabel = context.getString(R.string.ptr_release_label);
        refreshingLabel = context.getString(R.string.ptr_refreshing_label);
        errorLabel = context.getString(R.string.ptr_error_label);
        noMoreLabel = context.getString(R.string.ptr_no_more_label);
        // setOnClickListener also makes the view clickable, so setClickable(false) just after
        // turns clicks off until an error.
        setOnClickListener(v -> {
            if (failed && retryListener != null) {
                retryListener.onErrorRetry();
            }
        });
        setClickable(false);
        // Runs after the labels are loaded because it shows pullLabel; the layout starts in the
        // pull state.
        reset();
    }

    private void show(String text, boolean error) {
        // failed and clickability are set together so a tap in any other state does nothing.
        failed = error;
        setClickable(error);
        label.setText(text);
    }

    /**
     * The new text appears only at the next reset or pullToRefresh.
     */
    @Override
    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setErrorLabel(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    @Override
    public void setNoMoreLabel(String noMoreLabel) {
        this.noMoreLabel = noMoreLabel;
    }

    @Override
    public void setOnErrorRetry(OnErrorRetryListener listener) {
        retryListener = listener;
    }

    @Override
    public void reset() {
        show(pullLabel, false);
    }

    @Override
    public void pullToRefresh() {
        show(pullLabel, false);
    }

    @Override
    public void releaseToRefresh() {
        show(releaseLabel, false);
    }

    @Override
    public void refreshing() {
        show(refreshingLabel, false);
    }

    @Override
    public void error() {
        show(errorLabel, true);
    }

    @Override
    public void noMore() {
        show(noMoreLabel, false);
    }

    /**
     * Height changes during a pull leave the label as it is.
     */
    @Override
    public void pulling(int currentHeight) {
    }
}
