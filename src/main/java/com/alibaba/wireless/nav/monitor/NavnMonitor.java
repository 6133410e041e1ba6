/*
 * Sends every navigation event through one shared instance to a replaceable INavnMonitor.
 * NavnMonitor.INSTANCE implements the same interface and forwards each call unchanged to mMonitor,
 * so callers such as the redirector report to INSTANCE without knowing which implementation backs
 * it. Until setMonitorImpl is called, mMonitor is DefaultNavnMonitor, which only writes each event
 * to Log.e under TAG. A swap affects all later calls from every caller.
 */
package com.alibaba.wireless.nav.monitor;

import com.alibaba.wireless.core.util.Log;

public class NavnMonitor implements INavnMonitor {

    public static final String TAG = "Navn";
    public static final NavnMonitor INSTANCE = new NavnMonitor();

    /**
     * Never null: it starts as the logging default, and setMonitorImpl refuses null.
     */
    private INavnMonitor mMonitor = new DefaultNavnMonitor();

    private NavnMonitor() {
    }

    /**
     * Replaces the delegate for all later events; a null argument is ignored so the forwarding
     * methods can't hit a null target.
     */
    public void setMonitorImpl(INavnMonitor impl) {
        if (impl != null) {
            mMonitor = impl;
        }
    }

    @Override
    public void beginNavTo(String url) {
        mMonitor.beginNavTo(url);
    }

    @Override
    public void loopCheckFailed(String url) {
        mMonitor.loopCheckFailed(url);
    }

    @Override
    public void redirect(String originUrl, String finalUrl, String interceptor, Boolean success, String error) {
        mMonitor.redirect(originUrl, finalUrl, interceptor, success, error);
    }

    @Override
    public void realNavToPage(Boolean isReuse, String pageName) {
        mMonitor.realNavToPage(isReuse, pageName);
    }

    @Override
    public void navBack(String pageName) {
        mMonitor.navBack(pageName);
    }

    @Override
    public void countRule(String url) {
        mMonitor.countRule(url);
    }

    /**
     * Fallback used before a custom monitor is installed; each method concatenates its arguments
     * into one log line, so null values print as "null".
     */
    public static class DefaultNavnMonitor implements INavnMonitor {
        @Override
        public void beginNavTo(String url) {
            Log.e(TAG, "beginNavTo: " + url);
        }

        @Override
        public void loopCheckFailed(String url) {
            Log.e(TAG, "loopCheckFailed: " + url);
        }

        @Override
        public void redirect(String originUrl, String finalUrl, String interceptor, Boolean success, String error) {
            Log.e(TAG, "redirect: originUrl=" + originUrl + ", finalUrl=" + finalUrl + ", interceptor=" + interceptor
                    + ", success=" + success + ", errorInfo=" + error);
        }

        @Override
        public void realNavToPage(Boolean isReuse, String pageName) {
            Log.e(TAG, "realNavToPage: isReuse=" + isReuse + ", pageName=" + pageName);
        }

        @Override
        public void navBack(String pageName) {
            Log.e(TAG, "navBack: pageName=" + pageName);
        }

        @Override
        public void countRule(String url) {
            Log.e(TAG, "countRule: url=" + url);
        }
    }
}
