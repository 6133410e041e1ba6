/*
 * During a view traversal it picks out system and UC web views and caches one snapshot per view in
 * a view tag, so repeated traversals reuse it. result() turns the snapshot of the last web view
 * seen into a finding, in this order: a blacklisted text, a page with no elements, or a page with
 * fewer than five elements and little image area. It returns null when there is nothing to report.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.lite.R;
import com.taobao.monitor.terminator.configure.TextConfigure;
import com.taobao.monitor.terminator.ui.h5.AbsWebViewSnapshot;
import com.taobao.monitor.terminator.ui.h5.SysWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.UCWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.WebDescription;

import java.util.List;
import java.util.Set;

public class UiWebViewAnalyzer implements UiAnalyzer {


    /**
     * Server error texts are matched as substrings, feature texts only by exact equality (see
     * inBlackErrors).
     */
    private static final Set<String> serverErrors = TextConfigure.SERVER_ERROR_TEXTS;
    private static final Set<String> textErrors = TextConfigure.FEATURE_TEXTS;
    /**
     * Holds the snapshot of the most recent web view visited; a later web view in the same
     * traversal replaces it.
     */
    protected AbsWebViewSnapshot snapshot;

    @Override
    public void analysis(View curView) {
        if (isWebView(curView)) {
            // 进入的是真正的webview 获取url描述
            snapshot = createSnapshotIfNotExist(curView);
        }
    }

    protected boolean isWebView(View curView) {
        return curView instanceof WebView || curView instanceof com.uc.webview.export.WebView;
    }

    /**
     * The snapshot is taken once, when it is first created. Later calls for the same view return
     * the cached object without taking it again, so the content reflects the first visit.
     */
    protected AbsWebViewSnapshot createSnapshotIfNotExist(View curView) {
        Object tag = curView.getTag(R.id.web_view_snapshot);
        if (!(tag instanceof AbsWebViewSnapshot)) {
            AbsWebViewSnapshot abs = createSnapshot(curView);
            abs.takeSnapshot(curView);
            curView.setTag(R.id.web_view_snapshot, abs);
            return abs;
        }
        return (AbsWebViewSnapshot) tag;
    }

    private AbsWebViewSnapshot createSnapshot(View curView) {
        // Any view that is not a system WebView gets a UC snapshot, so callers must filter with
        // isWebView first.
        return curView instanceof WebView ? new SysWebSnapshot() : new UCWebSnapshot();
    }

    @Override
    public UiAnalyzerResult result() {
        if (snapshot != null) {
            WebDescription description = snapshot.getSnapshot();
            return analyzerResult(description);
        }
        // Null means no web view was met during the traversal.
        return null;
    }

    protected static UiAnalyzerResult analyzerResult(WebDescription description) {

        if (description == null) {
            return null;
        }

        UiAnalyzerResult result = null;

        List<WebDescription.WebViewElement> body = description.getBody();

        // The first non-image element whose extend text is blacklisted becomes the result and ends
        // the loop.
        if (body.size() != 0) {
            for (WebDescription.WebViewElement webViewElement : body) {
                // 跳过图片元素
                if ("IMG".equals(webViewElement.getType())) {
                    continue;
                }
                String extend = webViewElement.getExtend();
                if (!TextUtils.isEmpty(extend)) {
                    if (inBlackErrors(extend)) {
                        result = new UiAnalyzerResult(extend, extend);
                        break;
                    }
                }
            }
        } else {
            // 页面没有任何元素，无图无文字
            result = new UiAnalyzerResult("无图无文字", "");
        }

        // 元素少于5个且图片面积不足页面一半时，认为页面元素过少
        if (result == null && body.size() < 5) {
            // This runs only when no blacklist hit was found and the body is non-empty with fewer
            // than 5 elements. For example, a 1000x2000 header has area 2,000,000; if 3 elements
            // include one 500x1000 image, 500,000*2 < 2,000,000, so the result is "too few
            // elements" with detail validViewCount:3. The areas use int arithmetic.
            WebDescription.WebViewHeader header = description.getHeader();
            int headArea = header.getHeight() * header.getWidth();
            int imgArea = 0;
            for (WebDescription.WebViewElement webViewElement : body) {
                if ("IMG".equals(webViewElement.getType())) {
                    imgArea += webViewElement.getHeight() * webViewElement.getWidth();
                }
            }
            if (imgArea * 2 < headArea) {
                result = new UiAnalyzerResult("页面布局元素过少",
                        "validViewCount:" + body.size());
            }
        }
        return result;
    }

    /**
     * For example, an extend of "x ERR y" matches a server text "ERR" by containment, but a
     * feature text must equal the whole extend.
     */
    private static boolean inBlackErrors(String text) {
        for (String str : serverErrors) {
            if (text.contains(str)) {
                return true;
            }
        }
        for (String str : textErrors) {
            if (text.equals(str)) {
                return true;
            }
        }
        return false;
    }
}
