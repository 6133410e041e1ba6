/*
 * View-tree helpers that detach a view from its parent, or walk up the hierarchy to the activity's
 * content container to reach the hosting Activity.
 */
package com.alibaba.wireless.detail_dx.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ODViewUtil {
    /**
     * Does nothing for a null view or for a view without a parent.
     */
    public static void removeFromParent(View v) {
        if (v == null) {
            return;
        }
        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg == null) {
            return;
        }
        vg.removeView(v);
    }

    /**
     * Returns null when no content container is found or when its context is not an Activity, for
     * example a wrapped context.
     */
    public static Activity getActivity(View view) {
        ViewGroup vg = ODViewUtil.getActivityContentView(view);
        if (vg != null) {
            Context ctx = vg.getContext();
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
        }
        return null;
    }

    /**
     * Climbs parent by parent until it meets the ViewGroup whose id is android.R.id.content, and
     * returns it. It returns null if the top is reached first or a parent is not a ViewGroup. The
     * starting view itself is never the result.
     */
    public static ViewGroup getActivityContentView(View view) {
        if (view != null) {
            ViewGroup root = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
            while ((root != null && root.getId() != android.R.id.content) && view != null) {
                root = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
                view = root;
            }
            return root;
        }
        return null;
    }
}
