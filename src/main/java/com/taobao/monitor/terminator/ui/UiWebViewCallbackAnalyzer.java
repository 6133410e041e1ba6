/*
 * Pushes web-view findings to a callback as page content changes, rather than leaving them for
 * result(). For each web view visited, analysis() gets or creates the inherited snapshot and
 * registers one shared listener on it. Each data change is run through
 * UiWebViewAnalyzer.analyzerResult, and only a non-null result is passed on.
 */
package com.taobao.monitor.terminator.ui;

import android.view.View;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.ui.h5.AbsWebViewSnapshot;
import com.taobao.monitor.terminator.ui.h5.WebDescription;

public class UiWebViewCallbackAnalyzer extends UiWebViewAnalyzer{

    private final OnDataChangedListener listener;

    public UiWebViewCallbackAnalyzer(UiWebViewCallback callback) {
        listener = new OnDataChangedListener(callback);
    }

    @Override
    public void analysis(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        if (isWebView(view)){
            snapshot = createSnapshotIfNotExist(view);
            // The same listener instance is registered each time a web view is visited.
            snapshot.addDataChangedListener(listener);
        }
    }

    private static class OnDataChangedListener implements AbsWebViewSnapshot.DataChangedListener{

        private static final String TAG = "OnDataChangedListener";

        private final UiWebViewCallback callback;

        private OnDataChangedListener(UiWebViewCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDataChanged(WebDescription description) {
            UiAnalyzerResult result = UiWebViewAnalyzer.analyzerResult(description);
            // A null callback is accepted at construction; changes are then analyzed but the
            // results are dropped.
            if (result != null && callback != null){
                callback.callback(result);
            }
        }
    }

    public interface UiWebViewCallback{

        public void callback(UiAnalyzerResult result);

    }

}
