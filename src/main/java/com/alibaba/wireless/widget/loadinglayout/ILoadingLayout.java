package com.alibaba.wireless.widget.loadinglayout;

import android.app.Activity;

/**
 * A full-area loading indicator: shown and hidden, with optional progress and title, over a
 * background colour.
 */
public interface ILoadingLayout {

    void setLoadingBackground(int color);

    void setAcitivty(Activity activity);

    boolean isRefreshing();

    void show();

    void hide();

    void setProgress(int progress);

    void showTitle(boolean isShow);
}
