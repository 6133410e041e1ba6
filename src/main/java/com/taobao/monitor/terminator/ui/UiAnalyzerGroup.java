/*
 * Bundles the analyzers used on one Activity's view tree and acts as the single UiAnalysis that a
 * traversal calls. The constructor picks a PageTypeAnalyzer from the Activity class name and adds
 * each child analyzer whose switch is on; all of them default to on. analysis() passes each view
 * first to the type analyzer, then to the URL analyzer, then to each child in insertion order.
 * result() gathers only the child findings, while page type and inner URL are read through their
 * own getters.
 */
package com.taobao.monitor.terminator.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.configure.PageConfigure;
import com.taobao.monitor.terminator.configure.Switcher;

import java.util.ArrayList;
import java.util.List;

public final class UiAnalyzerGroup implements UiAnalysis, UiResult<UiAnalyzerResultGroup> {

    private List<UiAnalyzer> children = new ArrayList<>();
    private final UrlAnalyzer urlAnalyzer = new UrlAnalyzer();
    // 根据Activity 明确的类型
    private final PageTypeAnalyzer typeAnalyzer;

    public UiAnalyzerGroup(Activity activity) {
        // A page is simple when its class name is configured; for a WXActivity that is not, the
        // Intent data string is checked against the configured simple URLs instead.
        boolean inSimplePage = PageConfigure.inSimplePage(activity.getClass().getName());
        if (!inSimplePage && "WXActivity".equals(activity.getClass().getSimpleName())){
            Intent intent = activity.getIntent();
            if (intent != null){
                inSimplePage = PageConfigure.inSimpleUrl(intent.getDataString());
            }
        }

        // 根据容器直接判断
        typeAnalyzer = createPageTypeAnalyzer(activity);

        if (Switcher.value("UiCountAnalyzer",true)){
            // The simple-page flag reaches only the count analyzer, which then treats any image as
            // a normal page.
            children.add(new UiCountAnalyzer(inSimplePage));
        }
        if (Switcher.value("UiTextAnalyzer",true)){
            children.add(new UiTextAnalyzer());
        }
        if (Switcher.value("UiImageAnalyzer",true)){
            children.add(new UiImageAnalyzer());
        }
        if (Switcher.value("UiServerErrorAnalyzer",true)){
            children.add(new UiServerErrorAnalyzer());
        }
        if (Switcher.value("UiWebViewAnalyzer",true)) {
            children.add(new UiWebViewAnalyzer());
        }
    }

    @Override
    public void analysis(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        if (typeAnalyzer != null){
            typeAnalyzer.analysis(view);
        }
        urlAnalyzer.analysis(view);
        for (UiAnalyzer analyzer : children) {
            analyzer.analysis(view);
        }
    }

    @Override
    public UiAnalyzerResultGroup result() {
        UiAnalyzerResultGroup result = new UiAnalyzerResultGroup();
        for (UiAnalyzer analyzer : children) {
            UiAnalyzerResult localResult = analyzer.result();
            // Null results and results with an empty summary are dropped, so a child that found
            // nothing leaves no entry.
            if (localResult != null && !TextUtils.isEmpty(localResult.getSummary())){
                // Entries are keyed by the analyzer's simple class name.
                result.addResult(analyzer.getClass().getSimpleName(),localResult);
            }
        }
        return result;
    }

    public String getPageType(){
        return typeAnalyzer.getPageType();
    }

    public String getInnerUrl(){
        return urlAnalyzer.result();
    }

    private PageTypeAnalyzer createPageTypeAnalyzer(Activity activity) {
        // Activity 属于内部Activity,可以直接判断
        String activitySimpleName = activity.getClass().getSimpleName();
        // Any name ending in BrowserActivity starts as H5, while the WEEX cases need an exact
        // name; only TBWMLActivity is fixed, so the other starting labels can still change while
        // views are scanned.
        if (activitySimpleName.endsWith("BrowserActivity")) {
            return new PageTypeAnalyzer("H5");
        }
        if (activitySimpleName.equals("ShopRenderActivity")) {
            return new PageTypeAnalyzer("WEEX");
        }
        if (activitySimpleName.equals("WXActivity")) {
            return new PageTypeAnalyzer("WEEX");
        }
        if (activitySimpleName.equals("TBWMLActivity")) {
            return new PageTypeAnalyzer("WEEX",true);
        }
        // Any other Activity starts as NATIVE and can become H5, WEEX or DEFAULT from the views
        // seen.
        return new PageTypeAnalyzer("NATIVE");
    }

}
