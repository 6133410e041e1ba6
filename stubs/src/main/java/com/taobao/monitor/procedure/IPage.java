// Stand-in for the APM SDK: a page followed by hand (e.g. a tab inside an activity).
package com.taobao.monitor.procedure;

import java.util.Map;

public interface IPage {
    interface IPageLifecycleCallback {
        void onPageCreate(String pageName, String url, Map<String, Object> properties);

        void onPageAppear();

        void onPageDisappear();

        void onPageDestroy();
    }

    String getPageName();

    IPageLifecycleCallback getPageLifecycleCallback();
}
