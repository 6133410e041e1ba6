/*
 * Walks a view tree depth-first, parent before children, and hands each view that passes the
 * filters to one UiAnalysis. A view and its whole subtree are skipped when ViewUtils reports it
 * outside the visible area of the root passed to ergodic. A view that is not VISIBLE is also
 * skipped, unless it is one of the two WebView classes, which are still entered while hidden.
 */
package com.taobao.monitor.terminator.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.utils.ViewUtils;

public class UiAllErgodicImpl implements UiErgodic{

    private final UiAnalysis uiAnalyzer;

    public UiAllErgodicImpl(UiAnalysis uiAnalyzer) {
        this.uiAnalyzer = uiAnalyzer;
    }

    @Override
    public void ergodic(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        innerErgodic(view,view);
    }

    // 遍历所有节点
    private void innerErgodic(View view,View rootView) {
        if ((view.getVisibility() != View.VISIBLE) && !isWebView(view)){
            return;
        }
        // The same root is passed down unchanged, so every descendant is measured against the top
        // view.
        if (!ViewUtils.isInVisibleArea(view,rootView)){
            return;
        }
        uiAnalyzer.analysis(view);
        if (view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                // A null child ends the loop, so the later siblings at this level are not visited.
                if (child == null){
                    break;
                }
                innerErgodic(child,rootView);
            }
        }
    }

    private boolean isWebView(View view){
        return view instanceof WebView || view instanceof com.uc.webview.export.WebView;
    }

}
