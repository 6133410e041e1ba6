/*
 * Shows a single-message popup whose title and body come from the event's data.title and
 * data.description. handleEvent wraps the description in a one-element JSONArray of {"text":
 * description}, so PricePowerAdapter renders it as one row. The popup is built in this order:
 * board, adapter, content view, bind, attach to the activity, show.
 */
package com.alibaba.wireless.detail_dx.dxui.pricepower;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.widget.PopUpBoard;
import com.alibaba.wireless.detail.widget.PopUpView;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class PricePowerEventHandler extends AbsDinamicEventHandler {
    private PopUpBoard board;
    private PricePowerAdapter adapter;
    private PopUpView popUp;

    @Override
    public void handleEvent(View view, String eventName, Object eventParam, Object dinamicParams, Object dinamicContext) {
        super.handleEvent(view, eventName, eventParam, dinamicParams, dinamicContext);
        JSONObject json = (JSONObject) dinamicParams;
        String title = json.getJSONObject("data").getString("title");
        String description = json.getJSONObject("data").getString("description");
        // Both strings are required. A null or empty title or description returns before any view
        // is created, so nothing is shown.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return;
        }
        Activity activity = getActivity(view);
        board = new PopUpBoard(activity);
        popUp = new PopUpView(activity);
        adapter = new PricePowerAdapter(activity);
        board.setTitle(title);
        board.setButtonText("关闭");
        // The listener dismisses through the popUp field, which is whichever popup this handler
        // created last.
        board.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.unShow();
            }
        });
        board.setAdapter(adapter);
        popUp.addContentView(board);
        // Example: the description "Lowest in 30 days" becomes [{"text":"Lowest in 30 days"}], one
        // row reading that string.
        JSONArray jsonArray = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("text", description);
        jsonArray.add(item);
        //将内容绑定至adapter
        adapter.bind(jsonArray);
        popUp.addToActivity(activity);

        //显示
        popUp.show();
    }

    /**
     * The same lookup as ServicePopUpEventHandler.getActivity, with its top-activity fallback.
     */
    public static Activity getActivity(View view) {
        return ServicePopUpEventHandler.getActivity(view);
    }
}
