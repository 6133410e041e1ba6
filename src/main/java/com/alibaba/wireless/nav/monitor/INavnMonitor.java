/*
 * Callback contract for navigation events: start of a jump, a failed loop check, redirects, page
 * opens, back navigation and rule hits.
 */
package com.alibaba.wireless.nav.monitor;

public interface INavnMonitor {

    //开始跳转
    void beginNavTo(String url);

    void loopCheckFailed(String url);

    void redirect(String originUrl, String finalUrl, String interceptor, Boolean success, String error);

    void realNavToPage(Boolean isReuse, String pageName);

    void navBack(String pageName);

    void countRule(String url);
}
