/*
 * Opens an ODPopPageWindow for a clicked view: handlePopup reads the target address from the click
 * data, falls back to the built-in default, then finds the host Activity by walking up the view
 * tree.
 */
package com.alibaba.wireless.detail_dx.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.pop.odyacht.ODPopPageWindow;
import com.taobao.application.common.ApmManager;

public class ServiceCTPopWindowHandler {
    private static final String defaultServiceUrl = "https://air.1688.com/pages/od/1688-drawer-layout/diu7vowwd/index.html?spm=a26g8.24198408.0.0.77044989XlE3Am&__pageId__=1796989&wh_pid=1796989&height=534&pha_html=nativeodpop";

    public static void handlePopup(View view, Object clickInfo) {
        if (view == null || clickInfo == null) {
            return;
        }
        // clickInfo is expected to be a JSONObject holding a "data" object.
        JSONObject object = (JSONObject) clickInfo;
        JSONObject data = object.getJSONObject("data");
        String serviceUrl = data.getString("serviceUrl");
        // TextUtils.isEmpty covers both a missing and an empty serviceUrl.
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = defaultServiceUrl;
        }

        Activity activity = getActivity(view);
        // No popup is shown when no Activity can be found.
        if (activity != null) {
            ODPopPageWindow.newInstance(activity, serviceUrl).startShow();
        }
    }

    private static Activity getActivity(View view) {
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        // Climbs one level per pass until the parent is null or is the android.R.id.content
        // container; for example button, row, content stops with parent set to content.
        while (view != null) {
            if (parent != null && parent.getId() != android.R.id.content) {
                parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
                view = parent;
            } else {
                break;
            }
        }
        // A null parent means the view was detached or sat outside the content container, which
        // gives null; a context that is not an Activity falls back to ApmManager's top Activity.
        if (parent != null) {
            if (parent.getContext() instanceof Activity) {
                return (Activity) parent.getContext();
            } else {
                return ApmManager.getTopActivity();
            }
        }
        return null;
    }
}
