/*
 * Declares the router's contract: interceptors and redirectors are registered under a string key,
 * one native trigger and a marketing trigger are installed, and the to-methods open a URI.
 */
package com.alibaba.wireless.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The router's operations: registrations and opening a URL. */
public interface INav {
    void registeInterceptor(String key, Interceptor interceptor);

    void registeRedirector(String key, Redirector redirector);

    /**
     * The native trigger is the step that opens a screen for a URL that no interceptor took.
     */
    void registeNativeTrigger(Trigger trigger);

    void registeActivityTrigger(IMarketingTrigger trigger);

    void to(Uri uri);

    /**
     * requestCode ties the opened screen's result back to activity.
     */
    void toForResult(Activity activity, Uri uri, Intent poolIntent, int requestCode);

    void toWithAnim(Context context, View source, Uri url, Intent poolIntent);
}
