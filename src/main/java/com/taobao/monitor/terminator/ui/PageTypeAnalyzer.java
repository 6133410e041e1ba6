/*
 * Tracks a container label for the page, starting from the label given by the caller and, unless
 * it is fixed, refining it as each visited view arrives. A TextView whose text passes the
 * inherited server-error check sets DEFAULT, and once DEFAULT is set no later view changes it.
 * Otherwise a large view whose top sits in the upper quarter of the screen switches the label to
 * H5 for either WebView class, or to WEEX for a WXFrameLayout. result() reports the final label as
 * both summary and detail.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.utils.ViewUtils;

public class PageTypeAnalyzer extends UiServerErrorAnalyzer {

    /**
     * A quarter of the screen area, computed once at class load; e.g. a 1080x1920 screen gives
     * 518400, so a view must cover at least that many pixels.
     */
    private static final int VALID_AREA = ViewUtils.screenWidth * ViewUtils.screenHeight / 4;
    private String pageType;
    private final boolean fixed;

    public PageTypeAnalyzer(String pageType) {
        this(pageType,false);
    }

    public PageTypeAnalyzer(String pageType,boolean fixed) {
        // A null label falls back to NATIVE, so the equals call in analysis never runs on null.
        if (pageType == null){
            this.pageType = "NATIVE";
        }else {
            this.pageType = pageType;
        }
        this.fixed = fixed;
    }

    @Override
    public void analysis(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        // A fixed analyzer keeps its constructor label whatever views it sees.
        if (fixed){
            return;
        }
        if (view instanceof TextView){
            String text = ((TextView) view).getText().toString();
            if (!TextUtils.isEmpty(text) && inBlackErrors(text)){
                pageType = "DEFAULT";
            }
        }
        // The size and position test runs only for views that could still change the label, and
        // the last qualifying web or WXFrameLayout view wins.
        if (!pageType.equals("DEFAULT") && isUpperAndValidView(view)){
            if (view instanceof WebView){
                pageType = "H5";
            }else if (view instanceof com.uc.webview.export.WebView){
                pageType = "H5";
            }else if (view.getClass().getSimpleName().equals("WXFrameLayout")){
                pageType = "WEEX";
            }
        }
    }

    // 面积不小于屏幕的1/4，且顶部在屏幕上方1/4区域内
    private boolean isUpperAndValidView(View view){
        if ((view.getWidth() * view.getHeight()) < VALID_AREA){
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The top edge is in screen coordinates; e.g. with a screen height of 1920 it must be
        // above 480.
        if (location[1] < (ViewUtils.screenHeight / 4)){
            return true;
        }
        return false;
    }

    @Override
    public UiAnalyzerResult result() {
        return new UiAnalyzerResult(pageType,pageType);
    }

    public String getPageType() {
        return pageType;
    }
}
