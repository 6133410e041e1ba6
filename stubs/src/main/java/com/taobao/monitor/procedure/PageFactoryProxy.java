// Stand-in for the APM SDK: makes hand-followed pages that report their status to the APM's page listeners.
package com.taobao.monitor.procedure;

import android.os.SystemClock;
import android.view.View;

import com.taobao.application.common.impl.ApmImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PageFactoryProxy {
    private static final PageFactoryProxy INSTANCE = new PageFactoryProxy();

    public static PageFactoryProxy getInstance() {
        return INSTANCE;
    }

    public IPage createPage(View rootView, boolean isCustom) {
        return new LocalPage(rootView);
    }

    static final class LocalPage implements IPage, IPage.IPageLifecycleCallback {
        private final WeakReference<View> root;
        private String pageName;
        private String url;
        private final Map<String, Object> properties = new HashMap<>();

        LocalPage(View rootView) {
            this.root = new WeakReference<>(rootView);
        }

        @Override public String getPageName() { return pageName; }
        @Override public IPageLifecycleCallback getPageLifecycleCallback() { return this; }

        public String getUrl() { return url; }
        public View getRootView() { return root.get(); }

        @Override
        public void onPageCreate(String pageName, String url, Map<String, Object> props) {
            this.pageName = pageName;
            this.url = url;
            if (props != null) properties.putAll(props);
            ApmImpl.instance().notifyPage(pageName, ApmImpl.PAGE_INIT, SystemClock.uptimeMillis());
        }

        @Override public void onPageAppear() { notify(ApmImpl.PAGE_DRAW_START); }
        @Override public void onPageDisappear() { notify(ApmImpl.PAGE_LEFT); }
        @Override public void onPageDestroy() { pageName = null; }

        private void notify(int status) {
            if (pageName != null) ApmImpl.instance().notifyPage(pageName, status, SystemClock.uptimeMillis());
        }
    }
}
