/*
 * Shows a toast when a template fires this event, taking the first event argument as the text and
 * the view as the source of the Context the toast needs.
 */
package com.alibaba.wireless.roc.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.util.ToastUtil;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

/** Template event "toast": shows its first argument as a toast. */
public class ToastEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object data, Object context) {
        String text = DinamicEventArgs.get(fields, 0);
        // Needs the view for its Context, and an empty or null text shows nothing.
        if (view != null && !TextUtils.isEmpty(text)) {
            ToastUtil.show(view.getContext(), text);
        }
    }
}
