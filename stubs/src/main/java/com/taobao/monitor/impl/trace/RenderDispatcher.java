// Stand-in for the APM SDK: passes render milestones of a page to the APM's page listeners.
package com.taobao.monitor.impl.trace;

import com.taobao.application.common.impl.ApmImpl;
import com.taobao.monitor.impl.processor.custom.Page;

public class RenderDispatcher {
    public void onPageVisible(Page page, long timestamp) {
        if (page != null) ApmImpl.instance().notifyPage(page.getFullPageName(), ApmImpl.PAGE_VISIBLE, timestamp);
    }

    public void onPageInteractive(Page page, long timestamp) {
        if (page != null) ApmImpl.instance().notifyPage(page.getFullPageName(), ApmImpl.PAGE_INTERACTIVE, timestamp);
    }
}
