// Stand-in for the APM SDK: passes custom page appearances to the APM's page listeners.
package com.taobao.monitor.impl.trace;

import com.taobao.application.common.impl.ApmImpl;
import com.taobao.monitor.impl.processor.custom.Page;

public class CustomPageLifecycleDispatcher {
    public void onPageAppear(Page page, long timestamp) {
        if (page != null) ApmImpl.instance().notifyPage(page.getFullPageName(), ApmImpl.PAGE_DRAW_START, timestamp);
    }

    public void onPageDisappear(Page page, long timestamp) {
        if (page != null) ApmImpl.instance().notifyPage(page.getFullPageName(), ApmImpl.PAGE_LEFT, timestamp);
    }
}
