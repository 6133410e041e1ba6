/*
 * A LayoutInflater that resolves unqualified tag names by trying a fixed list of framework
 * packages in turn, then falling back to the default lookup.
 */
package com.alibaba.wireless.detail_ng.performance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.detail_ng.utils.DetailLog;

public final class SyncLayoutInflater extends LayoutInflater {
    private static final String TAG = "SyncLayoutInflater";
    private final static String[] sClassPrefixList = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    public SyncLayoutInflater(Context context) {
        super(context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Clones keep this class, so nested inflation uses the same lookup.
        return new SyncLayoutInflater(newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        // Prefixes are tried in order: "WebView" fails under android.widget. (logged), then
        // succeeds under android.webkit.; a name found under none of them falls through to super.
        for (String prefix : sClassPrefixList) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                DetailLog.loge(TAG, "createView() failed", e);
            }
        }
        return super.onCreateView(name, attrs);
    }
}
