/*
 * Handles a Dinamic event by showing a pop-up that lists the documents in the component's
 * fileList. Each event with a non-empty list builds a new PopUpBoard, PopUpView and
 * InstructionsAdapter and stores them in the fields, replacing those from earlier events. The
 * board is titled with a close button that hides the pop-up held in the popUp field. Setup follows
 * a fixed order: adapter on board, board into pop-up, data bound, then the pop-up is attached to
 * the activity and shown.
 */
package com.alibaba.wireless.detail_dx.dxui.instructions;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.widget.PopUpBoard;
import com.alibaba.wireless.detail.widget.PopUpView;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class InstructionsEventHandler extends AbsDinamicEventHandler {


    private PopUpBoard board;
    private InstructionsAdapter adapter;
    private PopUpView popUp;
    @Override
    public void handleEvent(View view, String arg, Object object, Object event, Object params) {
        super.handleEvent(view, arg, object, event, params);
        // The event object must be a JSONObject, or the cast throws. A missing or empty fileList
        // shows nothing.
        JSONObject component = (JSONObject)event;
        JSONArray fileList = component.getJSONArray("fileList");
        if(fileList != null && fileList.size() != 0){
            // The activity found from the view is the context for the board, the pop-up and the
            // adapter, and it also hosts the pop-up.
            Activity activity = getActivity(view);
            board = new PopUpBoard(activity);
            popUp = new PopUpView(activity);
            adapter = new InstructionsAdapter(activity);
            board.setTitle("产品文档");
            board.setButtonText("关闭");
            board.setButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUp.unShow();
                }
            });
            board.setAdapter(adapter);
            popUp.addContentView(board);
            adapter.bind(fileList);
            popUp.addToActivity(activity);
            popUp.show();
        }
    }


    /**
     * 获取activity
     * @param view view
     * @return activity
     */
    public static Activity getActivity(View view) {
        // The same lookup as ServicePopUpEventHandler.getActivity, with its top-activity fallback.
        return ServicePopUpEventHandler.getActivity(view);
    }

}
