/*
 * Routes the first template argument as a Uri through Navn, using the clicked view's context.
 */
package com.alibaba.wireless.roc.event;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.nav.Navn;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

/** Template event "open_url": opens its first argument through the app's router. */
public class OpenUrlEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object data, Object context) {
        String url = DinamicEventArgs.get(fields, 0);
        // The view is needed for its context; a null view or an empty url does nothing.
        if (view != null && !TextUtils.isEmpty(url)) {
            Navn.from(view.getContext()).to(Uri.parse(url));
        }
    }
}
