/*
 * Looks for server-error wording in visible TextViews and reports it as a critical finding.
 * analysis() keeps the last matching text seen. result() returns that text as the summary, with an
 * empty detail and the critical flag set, or null when nothing matched. The matching rule in
 * inBlackErrors is shared with PageTypeAnalyzer through inheritance.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.configure.TextConfigure;

import java.util.Set;

public class UiServerErrorAnalyzer implements UiAnalyzer{

    private static final Set<String> errors = TextConfigure.SERVER_ERROR_TEXTS;
    private String currentPageError = null;

    // 查找可见文本中的服务端错误文案
    @Override
    public void analysis(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        if (view.getVisibility() != View.VISIBLE){
            return;
        }
        if (view instanceof TextView){
            String text = ((TextView) view).getText().toString();
            // Each later match overwrites the earlier one.
            if (!TextUtils.isEmpty(text) && inBlackErrors(text)){
                // 一般认为是这个错误
                currentPageError = text;
            }
        }
    }

    @Override
    public UiAnalyzerResult result() {
        if (TextUtils.isEmpty(currentPageError)){
            // 没有错误
            return null;
        }else {
            UiAnalyzerResult analyzerResult = new UiAnalyzerResult(currentPageError, "");
            analyzerResult.setCritical(true);
            return analyzerResult;
        }
    }

    /**
     * A text matches if it contains any configured error phrase, unless the whole text appears in
     * the exclude set.
     */
    protected boolean inBlackErrors(String error){
        for (String feature : errors) {
            if (error.contains(feature) && !TextConfigure.EXCLUDE_SERVER_ERROR_TEXTS.contains(error)){
                return true;
            }
        }
        return false;
    }


}
