/*
 * Traverses the root view, and then the topmost dialog if one exists, through one shared analyzer
 * that builds one text line per described element. A meta line with the root's size comes first,
 * and the description of the last web view met is appended at the end. takeSnapshot must run
 * before getSnapshot, which returns a one-entry map from the summary "InnerUiAnalyzer" to the
 * joined text.
 */
package com.taobao.monitor.terminator.ui.snapshot;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.lite.R;
import com.taobao.monitor.terminator.ui.UiAllErgodicImpl;
import com.taobao.monitor.terminator.ui.UiAnalyzer;
import com.taobao.monitor.terminator.ui.UiAnalyzerResult;
import com.taobao.monitor.terminator.ui.UiErgodic;
import com.taobao.monitor.terminator.ui.dialog.DialogUtils;
import com.taobao.monitor.terminator.ui.h5.SysWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.UCWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.WebDescription;
import com.taobao.monitor.terminator.ui.h5.WebDescription2UiDescriptionTransfer;
import com.taobao.monitor.terminator.ui.h5.WebSnapshot;
import com.taobao.monitor.terminator.ui.uielement.BaseElement;
import com.taobao.monitor.terminator.ui.uielement.Element;
import com.taobao.monitor.terminator.ui.uielement.ElementTransfer;
import com.taobao.monitor.terminator.ui.uielement.ElementTransferImpl;
import com.taobao.monitor.terminator.ui.uielement.NullElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI描述快照：遍历Native与Web视图，将各元素描述逐行拼接成字符串
 */
public class UiDescriptionSnapshot implements Snapshot {

    private static final String TAG = "UiDescriptionSnapshot";

    /**
     * Replaced on every takeSnapshot, so the elements of an earlier snapshot are discarded.
     */
    private InnerUiAnalyzer uiAnalyzer;

    @Override
    public void takeSnapshot(View view) {
        // The root is passed in so that the first line always describes the root's width and
        // height.
        uiAnalyzer = new InnerUiAnalyzer(view);
        UiErgodic uiAllErgodic = new UiAllErgodicImpl(uiAnalyzer);
        uiAllErgodic.ergodic(view);
        // The dialog is traversed with the same analyzer, so its lines follow the root's lines in
        // one result.
        View topDialogView = DialogUtils.topDialogView();
        if (topDialogView != null) {
            uiAllErgodic.ergodic(topDialogView);
        }
    }

    @Override
    public Map<String, Object> getSnapshot() {
        Map<String, Object> map = new HashMap<>();
        UiAnalyzerResult uiAnalyzerResult = uiAnalyzer.result();
        map.put(uiAnalyzerResult.getSummary(), uiAnalyzerResult.getDetail());
        return map;
    }

    private static class InnerUiAnalyzer implements UiAnalyzer {

        /**
         * Kept in visit order, with the meta element from the constructor at index 0.
         */
        private List<Element> elements = new ArrayList<>();
        private final ElementTransfer elementTransfer = new ElementTransferImpl();
        /**
         * The last web view visited wins; earlier web views contribute only their element lines.
         */
        private WebSnapshot webViewSnapshot = null;

        private InnerUiAnalyzer(View root) {
            // 添加一个描述view总宽高的元素
            elements.add(createMetaElement(root));
        }

        /**
         * A synthetic element holding the root size, with typeId width_height, type "meta" and no
         * extend text.
         */
        private BaseElement createMetaElement(View view) {
            BaseElement.Builder commonBuilder = new BaseElement.Builder();
            commonBuilder.setWidth(view.getWidth());
            commonBuilder.setHeight(view.getHeight());
            commonBuilder.setTypeId("width_height");
            return new BaseElement(new BaseElement.BaseInfo(commonBuilder)) {
                @Override
                public String type() {
                    return "meta";
                }

                @Override
                public String extend() {
                    return null;
                }
            };
        }


        @Override
        public void analysis(View curView) {
            view2UiDescription(curView);
        }

        private void view2UiDescription(View curView) {
            // TextureViews are detected by the suffix of the class's simple name, so subclasses
            // named this way match too; they are described directly.
            if (curView.getClass().getSimpleName().endsWith("TextureView")) {
                elements.add(elementTransfer.ui2Description(curView));
                return;
            }
            // Web views are checked before the ViewGroup test, so a web view that is a ViewGroup
            // (as the system WebView is) still gets an element line and a snapshot.
            if (curView instanceof WebView) {
                addSnapshotIfNotExist(curView);
                elements.add(elementTransfer.ui2Description(curView));
                return;
            } else if (curView instanceof com.uc.webview.export.WebView) {
                addSnapshotIfNotExist(curView);
                elements.add(elementTransfer.ui2Description(curView));
                return;
            }
            // Other containers produce no line; only non-container views are described.
            if (curView instanceof ViewGroup) {
                return;
            }
            //获取一个元素的描述
            elements.add(elementTransfer.ui2Description(curView));
        }


        /**
         * It reuses any WebSnapshot already stored under the same tag key that UiWebViewAnalyzer
         * uses, and otherwise takes a new one. A new snapshot is not written back to the tag.
         */
        private void addSnapshotIfNotExist(View curView) {
            Object tag = curView.getTag(R.id.web_view_snapshot);
            if (tag instanceof WebSnapshot) {
                webViewSnapshot = (WebSnapshot) tag;
            } else {
                if (curView instanceof WebView) {
                    webViewSnapshot = new SysWebSnapshot();
                    webViewSnapshot.takeSnapshot(curView);
                } else if (curView instanceof com.uc.webview.export.WebView) {
                    webViewSnapshot = new UCWebSnapshot();
                    webViewSnapshot.takeSnapshot(curView);
                }
            }
        }

        @Override
        public UiAnalyzerResult result() {
            StringBuilder builder = new StringBuilder();
            // An exception while rendering one element drops only that element's line; the
            // remaining lines are still appended.
            for (int i = 0, size = elements.size(); i < size; i++) {
                try {
                    builder.append(elements.get(i).toElementString());
                    builder.append("\n");
                } catch (Exception e) {
                }
            }

            // The web description goes after all native lines. An empty transfer adds nothing,
            // while a null description adds a 1x1 NullElement line typed "webview".
            if (webViewSnapshot != null) {
                WebDescription snapshot = webViewSnapshot.getSnapshot();
                if (snapshot != null) {
                    String transfer =
                            new WebDescription2UiDescriptionTransfer().transfer(
                                    snapshot);
                    if (!TextUtils.isEmpty(transfer)) {
                        builder.append(transfer);
                    }
                } else {
                    BaseElement.Builder commonBuilder = new BaseElement.Builder();
                    commonBuilder.setWidth(1);
                    commonBuilder.setHeight(1);
                    commonBuilder.setTypeId("webview");
                    builder.append(new NullElement(new BaseElement.BaseInfo(commonBuilder))
                            .toElementString());
                }
            }
            // The summary is a fixed label that getSnapshot uses as the map key.
            return new UiAnalyzerResult("InnerUiAnalyzer", builder.toString());
        }
    }


}
