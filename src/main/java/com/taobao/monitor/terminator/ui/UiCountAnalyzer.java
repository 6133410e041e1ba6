/*
 * Judges whether a page looks empty by tallying content-bearing views as they are visited, then
 * turning the tallies into at most one finding. Each visible view is classed as text, image with a
 * drawable, video, surface, or other non-container leaf; each class bumps validViewCount, and text
 * clears noText while the media classes clear noImage. The load progress of any web view whose top
 * lies in the upper quarter of the screen is also recorded. A focused TextView, a non-empty
 * EditText or a text equal to a configured normal text sets isBadCase, which makes result() return
 * null. Otherwise result() checks, in order, simple-page images, web progress, no text and no
 * image, and too few elements.
 */
package com.taobao.monitor.terminator.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.configure.TextConfigure;
import com.taobao.monitor.terminator.utils.ViewUtils;

import java.util.Set;

public class UiCountAnalyzer implements UiAnalyzer {

    private static final String TAG = "UiCountAnalyzer";

    // 有效元素数量下限
    private final int limitElementCount;

    /**
     * Texts equal to any entry here mark the page as a bad case.
     */
    private static final Set<String> BAD_CASE_FEATURE = TextConfigure.NORMAL_TEXTS;

    // 有效View节点计数
    private int validViewCount = 0;
    // 是否webView
    private boolean isWeb = false;
    // WebView 加载进度
    private int progress = 0;
    // 是否无文字/无图片
    private boolean noText = true;
    private boolean noImage = true;
    /**
     * Once true it stays true, because later views only ever set it.
     */
    private boolean isBadCase = false;

    private final boolean isSimplePage;

    /**
     * Custom threshold; a page built this way is never treated as simple.
     */
    public UiCountAnalyzer(int limitElementCount) {
        this.isSimplePage = false;
        this.limitElementCount = limitElementCount;
    }

    public UiCountAnalyzer(boolean isSimplePage) {
        this.isSimplePage = isSimplePage;
        // The default threshold is five valid views.
        this.limitElementCount = 5;
    }

    @Override
    public void analysis(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        if (view.getVisibility() != View.VISIBLE){
            return;
        }

        String className = view.getClass().getSimpleName();
        // A WXTextView counts as text even though it is not matched as a TextView, and its text is
        // taken from the content description.
        if (view instanceof TextView || className.equals("WXTextView")){
            // 1. 文本
            validViewCount++;
            noText = false;
            String text = null;
            if (view instanceof TextView){
                // hasFocus is also true when a descendant holds focus.
                if (view.hasFocus()){
                    isBadCase = true;
                }
                text = ((TextView) view).getText().toString();
                if (view instanceof EditText){
                    analysisEditContent(text);
                }
            }else if (view.getClass().getSimpleName().equals("WXTextView")){
                CharSequence contentDescription = view.getContentDescription();
                if (contentDescription != null){
                    text = contentDescription.toString();
                }
            }
            // The check is skipped once the flag is set, so a later ordinary text cannot clear it;
            // a null text never matches.
            if (!isBadCase){
                isBadCase = hasBadCaseFeature(text);
            }
        }else if (view instanceof ImageView){
            // 2. 图片
            Drawable drawable = ((ImageView) view).getDrawable();
            // An ImageView without a drawable is not counted at all, not even as a plain leaf.
            if (drawable != null){
                validViewCount++;
                noImage = false;
            }
        }else if (view instanceof VideoView){
            // 3. 视频
            validViewCount++;
            noImage = false;
        }else if (className.equals("VideoView")){
            // 3. 视频
            validViewCount++;
            noImage = false;
        }else if (className.equals("TMCameraPreviewView")){
            // 3. 视频
            validViewCount++;
            noImage = false;
        }else if (className.equals("MediaTextureView")){
            // 3. 视频
            validViewCount++;
            noImage = false;
        }else if (view instanceof SurfaceView){
            // 4. Surface
            validViewCount++;
            noImage = false;
        }else if (view instanceof TextureView){
            validViewCount++;
            noImage = false;
        }else if (!(view instanceof ViewGroup)){
            // 不是容器就默认是1吧
            // 不管自定义View是什么
            validViewCount++;
        }

        // 判断WebView progress
        if (view instanceof WebView && isUpperView(view)){
            // When several upper web views are seen, the last one visited supplies the progress.
            isWeb = true;
            progress = ((WebView) view).getProgress();
        }
        if (view instanceof com.uc.webview.export.WebView && isUpperView(view)){
            isWeb = true;
            progress = ((com.uc.webview.export.WebView) view).getProgress();
        }

    }

    private void analysisEditContent(String text){
        if (!TextUtils.isEmpty(text)){
            isBadCase = true;
        }
    }

    private boolean isUpperView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The top edge is in screen coordinates; e.g. a screen height of 2000 needs a top above
        // 500.
        return location[1] < (ViewUtils.screenHeight / 4);
    }

    @Override
    public UiAnalyzerResult result() {
        // The bad-case check comes first, so it overrides every finding below.
        if (isBadCase){
            return null;
        }
        // On a simple page any image, video or surface counts as normal, whatever the element
        // count.
        if (isSimplePage && !noImage){
            // 简单页面有图片即认为正常
            return null;
        }
        // 如果是H5 取决于进度
        if (isWeb){
            // 认为H5并没有完成导致的UI性问题
            if (progress < 100){
                // For web pages progress alone decides; e.g. progress 80 gives "progress:80",
                // while at 100 no text or count checks run.
                return new UiAnalyzerResult("H5未加载完成","progress:" + progress);
            }
            return null;
        }
        if (noText && noImage){
            return new UiAnalyzerResult("无图无文字","validViewCount:" + validViewCount);
        }
        // E.g. three TextViews and nothing else give noText false and a count of 3, below the
        // default 5, so "validViewCount:3" is reported.
        if (validViewCount < limitElementCount){
            return new UiAnalyzerResult("页面布局元素过少","validViewCount:" + validViewCount);
        }
        return null;
    }

    private boolean hasBadCaseFeature(String text) {
        // Exact equality only; a null text never matches any entry.
        for (String feature : BAD_CASE_FEATURE) {
            if (feature.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
