/*
 * Opens a popup listing purchase-limit rules when a Dinamic event fires on a view. handleEvent
 * parses the rules into strings and finds the host activity through
 * ServicePopUpEventHandler.getActivity. It then builds a PopUpBoard with a fixed title and close
 * button, fills it through LimitPopAdapter, attaches a PopUpView to the activity and shows it.
 */
package com.alibaba.wireless.detail_dx.dxui.limit;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.widget.PopUpBoard;
import com.alibaba.wireless.detail.widget.PopUpView;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;

public class LimitPopUpEventHandler extends AbsDinamicEventHandler {

    /**
     * Board, adapter and popup are rebuilt on every event, so these fields hold only the latest
     * set. The close listener reads popUp from the field when it is clicked.
     */
    private PopUpBoard board;
    private LimitPopAdapter adapter;
    private PopUpView popUp;

    @Override
    public void handleEvent(View view, String eventName, Object eventParam, Object dinamicParams, Object dinamicContext) {
        super.handleEvent(view, eventName, eventParam, dinamicParams, dinamicContext);

        JSONObject json = (JSONObject) dinamicParams;
        // dinamicParams must be a JSONObject whose "data" holds "limitInfos" as a JSON array string. Each
        // element becomes one row of the popup.
        String limitInfos = json.getJSONObject("data").getString("limitInfos");

        List<String> list = JSON.parseArray(limitInfos, String.class);

        Activity activity = ServicePopUpEventHandler.getActivity(view);

        board = new PopUpBoard(activity);
        popUp = new PopUpView(activity);
        adapter = new LimitPopAdapter(activity, list);

        board.setTitle("限购");
        board.setButtonText("关闭");
        board.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.unShow();
            }
        });

        board.setAdapter(adapter);
        popUp.addContentView(board);
        popUp.addToActivity(activity);

        //显示
        popUp.show();
    }
}
