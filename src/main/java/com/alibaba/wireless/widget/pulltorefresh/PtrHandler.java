package com.alibaba.wireless.widget.pulltorefresh;

import android.view.View;

/**
 * Decides whether a PtrFrameLayout's content may be pulled down now (it shows its top) and runs
 * the refresh that a release starts.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
