/*
 * Handles a Dinamic event by opening a delivery-information popup. When the event data is a
 * non-empty list, its first element, if a JSON array, is flattened into a tag string. A
 * DeliverPopUpBoard is built from that string and wrapped in a PopUpView that is attached to the
 * host activity and shown. The board's close listener hides that same container.
 */
package com.alibaba.wireless.detail_dx.dxui.deliver;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.detail.widget.DeliverPopUpBoard;
import com.alibaba.wireless.detail.widget.PopUpView;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.ArrayList;

public class DeliverInfoPopupEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventId, Object oldValue, Object userData, Object eventData) {
        super.handleEvent(view, eventId, oldValue, userData, eventData);
    }

    @Override
    public void handleEvent(View view, Object eventData) {
        super.handleEvent(view, eventData);
        String tags = "";
        // An empty list or a payload that is not an ArrayList opens nothing.
        if (eventData instanceof ArrayList && ((ArrayList) eventData).size() > 0) {
            Object object = ((ArrayList) eventData).get(0);
            if (object instanceof JSONArray) {
                // Strips brackets and double quotes and turns commas into the ideographic comma,
                // so ["a","b"] becomes a、b; any other first element leaves tags empty, but the
                // popup still opens.
                tags = object.toString().replaceAll("[\\[\\]\"]", "").replaceAll(",", "、");
            }
            Activity activity = getActivity(view);
            DeliverPopUpBoard deliverPopUpBoard = new DeliverPopUpBoard(activity, tags);
            final PopUpView popUpContainer = new PopUpView(activity);
            deliverPopUpBoard.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUpContainer.unShow();
                }
            });

            popUpContainer.addContentView(deliverPopUpBoard);
            popUpContainer.addToActivity(activity);
            popUpContainer.show();

        }

    }

    /**
     * The same lookup as ServicePopUpEventHandler.getActivity, with its top-activity fallback.
     */
    public Activity getActivity(View view) {
        return ServicePopUpEventHandler.getActivity(view);
    }
}
