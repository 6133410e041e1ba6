/*
 * Shows the service-guarantee popup and provides the activity lookup that the limit and
 * price-power handlers reuse. handleEvent parses data.serviceDetail, a JSON array string, into
 * ServiceDetailModel objects and resolves the host activity. If an activity is found, it builds a
 * board with a fixed title and close button, binds the list into ServiceAdapter, attaches the
 * popup and shows it.
 */
package com.alibaba.wireless.detail_dx.dxui.service;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.widget.PopUpBoard;
import com.alibaba.wireless.detail.widget.PopUpView;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.application.common.ApmManager;

import java.util.List;

public class ServicePopUpEventHandler extends AbsDinamicEventHandler {

    private PopUpBoard board;
    private ServiceAdapter adapter;
    private PopUpView popUp;

    @Override
    public void handleEvent(View view, String eventName, Object eventParam, Object dinamicParams, Object dinamicContext) {
        super.handleEvent(view, eventName, eventParam, dinamicParams, dinamicContext);
        JSONObject json = (JSONObject) dinamicParams;
        String serviceDetail = json.getJSONObject("data").getString("serviceDetail");
        List<ServiceDetailModel> list = JSON.parseArray(serviceDetail, ServiceDetailModel.class);
        Activity activity = getActivity(view);
        // With no activity there is nothing to attach the popup to, so the event is dropped.
        if (activity == null) {
            return;
        }
        board = new PopUpBoard(activity);
        popUp = new PopUpView(activity);
        adapter = new ServiceAdapter(activity);
        board.setTitle("服务保障");
        board.setButtonText("关闭");
        board.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.unShow();
            }
        });
        board.setAdapter(adapter);
        popUp.addContentView(board);
        //将内容绑定至adapter
        adapter.bind(list);
        popUp.addToActivity(activity);
        //显示
        popUp.show();
    }


    /**
     * Climbs parent links until it reaches the android.R.id.content frame, and returns that
     * frame's context if it is an Activity. Example: button → row → content FrameLayout stops at
     * the FrameLayout. In three cases it falls back to ApmManager's top activity: view is null,
     * the chain ends before the frame, or the frame's context is not an Activity.
     */
    public static Activity getActivity(View view) {
        if (view != null) {
            ViewGroup content = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
            while (view != null) {
                if (content == null || content.getId() == android.R.id.content) {
                    break;
                }

                content = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
                view = content;
            }
            if (content != null && content.getContext() instanceof Activity)
                return (Activity) content.getContext();
        }
        return ApmManager.getTopActivity();
    }
}
