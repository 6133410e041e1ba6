/*
 * Adds a thin horizontal progress bar to the given container and removes it shortly after progress
 * reaches 100. The bar draws progress by clipping a solid color drawable from the left, so a value
 * of 40 out of the maximum 100 shows the leftmost 40% of its width.
 */
package com.alibaba.wireless.windvane.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.wireless.util.Handler_;

/**
 * 进度条容器
 */
public class ProgressBarContainer {

    private static final String TAG = "WEBVIEW_PROGRESS";

    // 根容器
    private final ViewGroup viewGroup;
    // 加载条
    private final ProgressBar progressBar;

    public ProgressBarContainer(Context context, ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        // 初始化加载条
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);

        progressBar.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        android.graphics.drawable.ClipDrawable d = new android.graphics.drawable.ClipDrawable(
                new ColorDrawable(Color.parseColor("#FA2435")), Gravity.LEFT, android.graphics.drawable.ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);
        // The height is 3 raw pixels, not scaled by screen density.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 3);

        progressBar.setProgress(0);
        viewGroup.addView(progressBar, layoutParams);
    }

    public void setProgress(int newProgress) {
        if (progressBar == null) return;
        // Only a value of exactly 100 schedules removal, 200 ms later. A second 100 posts another
        // removal, and values set after removal still update the bar, which is no longer shown.
        progressBar.setProgress(newProgress);
        // 加载完成
        if (newProgress == 100) {
            // 200 ms 后移除进度条
            Handler_.getInstance().postDelayed(() -> viewGroup.removeView(progressBar), 200);
        }
    }
}
