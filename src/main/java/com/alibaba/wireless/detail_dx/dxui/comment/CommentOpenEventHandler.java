/*
 * Handles a Dinamic open-comment event by reading the component's model JSON and, when it holds a
 * detail link, asking the hosting activity to pull up a comment fragment for that link. The
 * activity is found by walking up the view tree to the content root, with the top activity as
 * fallback.
 */
package com.alibaba.wireless.detail_dx.dxui.comment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.roc.data.DinamicComponentData;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.application.common.ApmManager;

public class CommentOpenEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String args, Object event, Object sender, Object dinamicContext) {
        super.handleEvent(view, args, event, sender, dinamicContext);
        // The sender is expected to be DinamicComponentData; its "model" entry is a JSON string
        // parsed into CommentModel.
        String model = ((DinamicComponentData) sender).getString("model");
        CommentModel commentModel = JSON.parseObject(model, CommentModel.class);
        String detailLink = commentModel.getDetailLink();
        // The resolved activity is cast to ICommentActionHandler, so the host must implement it;
        // an empty link does nothing.
        if(!TextUtils.isEmpty(detailLink)){
            ((ICommentActionHandler)getActivity(view)).pullUpCommentFragment(detailLink);
        }
    }

    /**
     * Climbs ViewGroup parents until it reaches the view with id android.R.id.content or runs out
     * of parents. Only that content view's context is used when it is an Activity; in every other
     * case ApmManager.getTopActivity() is returned.
     */
    public static Activity getActivity(View view) {
        ViewGroup res = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;

        while (true) {
            if (res == null || res.getId() == android.R.id.content) {
                break;
            }
            view = res;
            res = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        }
        if (res != null && res.getContext() instanceof Activity) {
            return (Activity) res.getContext();
        } else {
            return ApmManager.getTopActivity();
        }
    }

}
