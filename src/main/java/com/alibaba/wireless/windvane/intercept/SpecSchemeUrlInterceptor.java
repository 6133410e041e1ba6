/*
 * Hands tel:, geo:, mailto: and sms: URLs to external apps instead of loading them in the WebView.
 * For a matching prefix it builds an Intent with the URL as data, starts it as a new task, logs
 * the event through trackSchemeIntercept, and returns true. If startActivity throws, for instance
 * because no app handles the intent, the error is logged and false is returned. Only one prefix
 * can match a given URL, and each later branch also checks the flag, so at most one activity
 * starts per call. Any other URL returns false, leaving the WebView to load it.
 */
package com.alibaba.wireless.windvane.intercept;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.uc.webview.export.WebView;

public class SpecSchemeUrlInterceptor implements IUrlLoadingInterceptor {
    /**
     * TAG also serves as the key under which AliUrlInterceptorManager stores this interceptor.
     */
    public static final String TAG = "SpecSchemeIntercept";

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Both webView and url must be non-null, since they are dereferenced without checks.
        Context context = webView.getContext();
        boolean urlWasIntercepted = false;

        /**
         * Handle external intent requests.
         */
        if (url.startsWith("tel:")) {
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the WebView's context is
                // not an Activity.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialIntent.setData(Uri.parse(url));
                context.startActivity(dialIntent);
                // Tracking runs only after startActivity returns, so failed launches are never
                // logged as intercepts.
                trackSchemeIntercept("tel", "电话", url, webView.getUrl());
                urlWasIntercepted = true;
            } catch (Exception e) {
                Log.e(TAG, "actionToUrl: tel:" + e.getMessage());
            }
        }

        if (!urlWasIntercepted && url.startsWith("geo:")) {
            try {
                Intent geoIntent = new Intent(Intent.ACTION_VIEW);
                geoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                geoIntent.setData(Uri.parse(url));
                context.startActivity(geoIntent);
                trackSchemeIntercept("geo", "地图", url, webView.getUrl());
                urlWasIntercepted = true;
            } catch (Exception e) {
                Log.e(TAG, "actionToUrl: geo:" + e.getMessage());
            }
        }

        if (!urlWasIntercepted && url.startsWith("mailto:")) {
            try {
                Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mailIntent.setData(Uri.parse(url));
                context.startActivity(mailIntent);
                trackSchemeIntercept("mailto", "邮箱", url, webView.getUrl());
                urlWasIntercepted = true;
            } catch (Exception e) {
                Log.e(TAG, "actionToUrl: mailto:" + e.getMessage());
            }
        }

        if (!urlWasIntercepted && url.startsWith("sms:")) {
            try {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For "sms:12345?body=hi" the '?' sits at index 9, so the number is substring(4,
                // 9) = "12345" and "hi" becomes sms_body; without '?', everything after "sms:" is
                // the number.
                final int query = url.indexOf('?');
                String number;
                if (query == -1) {
                    number = url.substring(4);
                } else {
                    number = url.substring(4, query);
                    Uri uri = Uri.parse(url);
                    String queryParam = uri.getQuery();

                    if (queryParam != null) {
                        // Only a query that begins with body= is used, and everything after it is
                        // kept as the body, so "body=hi&x=1" yields "hi&x=1".
                        if (queryParam.startsWith("body=")) {
                            smsIntent.putExtra("sms_body", queryParam.substring(5));
                        }
                    }
                }
                // The data URI is rebuilt from the number alone, dropping the query; the number is
                // also passed as the "address" extra.
                smsIntent.setData(Uri.parse("sms:" + number));
                smsIntent.putExtra("address", number);
                context.startActivity(smsIntent);
                trackSchemeIntercept("sms", "短信", url, webView.getUrl());
                urlWasIntercepted = true;
            } catch (Exception e) {
                Log.e(TAG, "actionToUrl: sms:" + e.getMessage());
            }
        }

        return urlWasIntercepted;
    }

    /**
     * Protected hook that only logs here; a subclass can override it to report the scheme, action
     * label, URL and referring page.
     */
    protected void trackSchemeIntercept(String key, String action, String url, String referer) {
        Log.i(TAG, "trackSchemeIntercept: " + key + ": " + action + ": " + url + ": " + referer);
    }
}
