package com.alibaba.wireless.detail_dx.dxui.deliver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.detail.widget.DeliverPopUpBoard;
import com.alibaba.wireless.detail.widget.PopUpView;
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
        if (eventData instanceof ArrayList && ((ArrayList) eventData).size() > 0) {
            Object object = ((ArrayList) eventData).get(0);
            if (object instanceof JSONArray) {
                // Flattens the JSON text into a list joined by 、, so ["a","b"] becomes a、b. Commas
                // inside a tag are replaced too.
                tags = object.toString().replaceAll("[\\[\\]\"]", "").replaceAll(",", "、");
            }
            // The popup is shown even when the first element is not a JSONArray; the tags are then
            // empty.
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
     * Climbs the parents until it reaches the android.R.id.content container, then casts that
     * container's context to Activity.
     */
    public Activity getActivity(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        while (view != null && parent.getId() != android.R.id.content) {
            view = (View) parent;
            parent = (ViewGroup) view.getParent();

        }
        return (Activity) parent.getContext();
    }
}
