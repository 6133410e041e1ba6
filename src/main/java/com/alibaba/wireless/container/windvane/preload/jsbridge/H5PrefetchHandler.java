/*
 * Prefetches page data for the tabs next to the selected one in a PHA tab container. On
 * phaTabarPrefetch, when the web view belongs to a TabFrameActivity that has a manifest, the pages
 * at selectIndex - 1 and selectIndex + 1 are passed to H5PreloadRequestManager.submitPage. Any URL
 * submitted in the last five minutes, as recorded in prefetchHistory, is skipped. Exceptions are
 * printed and dropped, and true is returned for every action.
 */
package com.alibaba.wireless.container.windvane.preload.jsbridge;

import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.windvane.preload.H5PreloadRequestManager;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.pha.tabcontainer.TabFrameActivity;
import com.taobao.pha.core.model.ManifestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class H5PrefetchHandler extends BaseAliWvApiPlugin {
    /**
     * Maps each URL to its last submit time in ms, per plugin instance; it grows with each
     * distinct URL.
     */
    private HashMap<String, Long> prefetchHistory = new HashMap<String, Long>();

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        if ("phaTabarPrefetch".equals(action)) {
            try {
                final JSONObject json = JSON.parseObject(params);
                if (json != null) {
                    int currentIndex = json.getIntValue("selectIndex");
                    List<String> entryPages = new ArrayList<String>();
                    // Only a TabFrameActivity context is handled; for any other host nothing is
                    // submitted.
                    if (wvCallBackContext.getWebview().getContext() instanceof TabFrameActivity) {
                        ManifestModel manifestModel = ((TabFrameActivity) wvCallBackContext.getWebview().getContext()).getAppController().getManifestModel();
                        if (manifestModel != null && manifestModel.pages != null) {
                            // Example with four pages: selectIndex 2 submits pages 1 and 3,
                            // selectIndex 3 submits only page 2 (index 4 is out of range), and
                            // selectIndex 1 submits only page 2, since the left bound requires an
                            // index above 0.
                            int leftIndex = currentIndex - 1;
                            int rightIndex = currentIndex + 1;
                            if (leftIndex > 0 && leftIndex < manifestModel.pages.size()) {
                                String url = manifestModel.pages.get(leftIndex).getUrl();
                                entryPages.add(url);
                            }
                            if (rightIndex >= 0 && rightIndex < manifestModel.pages.size()) {
                                String url = manifestModel.pages.get(rightIndex).getUrl();
                                entryPages.add(url);
                            }
                            for (String param : entryPages) {
                                // 5 * 60 * 1000 = 300000 ms. A URL submitted more recently than
                                // that is skipped, and its stored time is left unchanged.
                                if (prefetchHistory.get(param) != null && (System.currentTimeMillis() - prefetchHistory.get(param)) < 5 * 60 * 1000) {
                                    continue;
                                }
                                prefetchHistory.put(param, System.currentTimeMillis());
                                H5PreloadRequestManager.getInstance().submitPage(Uri.parse(param));
                            }
                            //加入历史记录，防止反复请求
                            prefetchHistory.put(manifestModel.pages.get(currentIndex).getUrl(), System.currentTimeMillis());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
