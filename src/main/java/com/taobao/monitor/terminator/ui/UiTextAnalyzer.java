/*
 * Reports a page whose middle band shows a text exactly equal to one of the configured feature
 * texts. TextViews supply their text, and WXTextView supplies its content description. A match is
 * kept only if the view's top lies strictly between a tenth and four fifths of the screen height
 * in window coordinates, and later matches replace earlier ones. A non-empty EditText, or any
 * non-TextView whose class name ends in TextureView, sets isBadCase, which suppresses the result.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.configure.TextConfigure;
import com.taobao.monitor.terminator.utils.ViewUtils;

import java.util.Set;

public class UiTextAnalyzer implements UiAnalyzer {

    // 上面可能是导航
    // 下面可能是底部区域
    private static final int TOP = ViewUtils.screenHeight / 10;
    /**
     * Computed once at class load; e.g. a screen height of 2000 gives TOP 200 and BOTTOM 1600.
     */
    private static final int BOTTOM = ViewUtils.screenHeight * 4 / 5;

    private static final Set<String> errors = TextConfigure.FEATURE_TEXTS;

    private boolean isBadCase = false;
    private String currentPageError = null;

    @Override
    public void analysis(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        if (view instanceof TextView){
            String text = ((TextView) view).getText().toString();
            analysisError(view,text);
            if (view instanceof EditText){
                analysisEditContent(text);
            }
        }else {
            // WXTextView is matched by its simple name and checked through its content
            // description.
            if (view.getClass().getSimpleName().equals("WXTextView")){
                CharSequence contentDescription = view.getContentDescription();
                if (contentDescription != null){
                    analysisError(view,contentDescription.toString());
                }
            }
            // This also covers the platform TextureView, so any such view on the page silences
            // this analyzer.
            if (view.getClass().getSimpleName().endsWith("TextureView")){
                isBadCase = true;
            }
        }
    }

    private void analysisError(View view,String text){
        if (!TextUtils.isEmpty(text) && inBlackErrors(text) && inMiddleArea(view)){
            currentPageError = text;
        }
    }

    private void analysisEditContent(String text){
        if (!TextUtils.isEmpty(text)){
            isBadCase = true;
        }
    }

    private boolean inMiddleArea(View view){
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Both bounds are exclusive, so a top exactly at TOP or BOTTOM is rejected.
        return TOP < location[1] && location[1] < BOTTOM;
    }

    @Override
    public UiAnalyzerResult result() {
        if (TextUtils.isEmpty(currentPageError)){
            // 没有错误
            return null;
        }
        // Neither flag is ever cleared, so one bad-case view anywhere cancels a match found
        // anywhere else.
        if (isBadCase){
            return null;
        }
        // The matched text serves as both summary and detail.
        return new UiAnalyzerResult(currentPageError,currentPageError);
    }

    private boolean inBlackErrors(String error){
        for (String feature : errors) {
            // Exact equality, unlike the substring rule in UiServerErrorAnalyzer.
            if (error.equals(feature)){
                return true;
            }
        }
        return false;
    }

}
