package com.alibaba.wireless.cybertron.dialog.lifecycle;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.windvane.web.AliWebView;

import java.lang.ref.WeakReference;

/**
 * 唯一性
 */
public class EmptyFragment extends Fragment {

    public final static String FRAGMENT_TAG = "com.alibaba.wireless.popupwindow.emptyfragment";

    /**
     * This is weak so the fragment, which lives as long as its activity, does not hold a destroyed
     * web view.
     */
    private WeakReference<AliWebView> webViewWeakReference;

    public void setAliWebView(AliWebView environment) {
        // Each call replaces the earlier web view. Only the latest one receives activity results.
        this.webViewWeakReference = new WeakReference<>(environment);
    }

    /**
     * 将 Activity 结果分发给 WebView
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before any web view is set, or after it is collected, are dropped.
        if (webViewWeakReference != null && webViewWeakReference.get() != null) {
            AliWebView aliWebView = webViewWeakReference.get();
            aliWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
