/*
 * Delivers UI changes to a web container model: title updates, showing and hiding the loading
 * view, and showing the error view. The model is held weakly, so pending messages do not keep it
 * reachable. A message is dropped once the model is collected or when its arg1 does not match the
 * model's id. Manager keeps one static Handler slot that callers set and read as the current
 * handler.
 */
package com.alibaba.wireless.windvane.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.wireless.windvane.web.controller.IWVContainerUIModel;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class AliWVHandler extends Handler {

    private final WeakReference<IWVContainerUIModel<?>> mWebPageReference;

    public AliWVHandler(IWVContainerUIModel<?> model) {
        mWebPageReference = new WeakReference<>(model);
    }

    @Override
    public void handleMessage(Message message) {
        IWVContainerUIModel<?> model = mWebPageReference.get();
        if (model == null) {
            return;
        }
        int what = message.what;

        // The sender id travels in arg1 and is compared as a decimal string, e.g. arg1 42 matches
        // only a model whose getId() returns "42".
        String senderId = String.valueOf(message.arg1);
        if (!Objects.equals(model.getId(), senderId)) {
            return;
        }

        switch (what) {
            // update title
            case 17:
                String title = (String) message.obj;
                model.updateTitle(title);
                break;
            // hide loading view
            case 18:
            case 19:
                model.hideLoading();
                break;
            // show loading view
            case 20:
                model.showLoading();
                break;
            // show error view
            case 21:
                // Error details arrive in the message Bundle rather than in obj.
                Bundle data = message.getData();
                model.showError(data);
                break;
            default:
                break;
        }
    }

    public static class Manager {


        /**
         * A static field, so it holds a single handler for the whole process until it is replaced;
         * setCurrent(null) clears it.
         */
        private static Handler sCurrent;


        public static Handler getCurrent() {
            return sCurrent;
        }

        public static void setCurrent(Handler current) {
            sCurrent = current;
        }
    }
}
