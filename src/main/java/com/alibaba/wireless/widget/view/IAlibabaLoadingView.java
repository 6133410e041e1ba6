package com.alibaba.wireless.widget.view;

import android.app.Activity;

/**
 * A loading state view: may show a progress value and a title bar taken from the activity it
 * covers.
 */
public interface IAlibabaLoadingView {

    void setProgress(int progress);

    void showTitle(boolean flag);

    void setActivity(Activity activity);
}
