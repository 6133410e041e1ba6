/*
 * Loading panel inflated from a fixed layout, shown and hidden by switching this view between
 * VISIBLE and GONE. Progress, title and activity calls are accepted but have no effect here.
 */
package com.alibaba.wireless.widget.view;

import android.app.Activity;
import android.content.Context;

import com.alibaba.lite.R;

public class AlibabaLoadingViewNew extends AlibabaInflateView implements IAlibabaLoadingView {

    public AlibabaLoadingViewNew(Context context) {
        super(context);
    }

    @Override
    protected int onCreateView() {
        return R.layout.loading_1688_new;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
    }

    @Override
    public void dismissView() {
        super.dismissView();
        setVisibility(GONE);
    }

    @Override
    public void showView() {
        super.showView();
        setVisibility(VISIBLE);
    }

    /**
     * Accepted so this class fits the IAlibabaLoadingView interface; the value is discarded.
     */
    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void showTitle(boolean flag) {

    }

    @Override
    public void setActivity(Activity activity) {

    }
}
