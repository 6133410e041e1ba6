// Stand-in for the Umi publisher SDK: the Weex module ("UmiUtils") through which a publisher page hands
// its chosen data back to the screens that wait for it.
package com.taobao.umipublish.biz.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UmiWeexModule extends WXModule {

    public interface OnWeexDataCallback {
        void onGetWeexData(String data);
    }

    private static final List<OnWeexDataCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    public static void addWeexDataCallback(OnWeexDataCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void removeWeexDataCallback(OnWeexDataCallback callback) {
        CALLBACKS.remove(callback);
    }

    /** The page's data (JSON text) goes to every waiting screen. */
    @JSMethod
    public void sendData(String data) {
        for (OnWeexDataCallback callback : CALLBACKS) {
            callback.onGetWeexData(data);
        }
    }
}
