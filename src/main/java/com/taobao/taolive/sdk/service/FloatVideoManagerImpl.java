/*
 * Adapts the floating-video manager interface onto the shared FloatVideoViewManager singleton.
 * createFloatView asks the singleton to build a FloatVideoController for the given context, parent
 * view and parameter map, while getVideoControl looks up the controller already held for a
 * context. Each returns an anonymous IFloatVideoControl that forwards show, hide and event
 * registration to that controller. Event callbacks are bridged by wrapping the caller's
 * IVideoEventListener in a FloatVideoController.IVideoEventCallback. setFloatCover passes a cover
 * URL straight to the singleton, and init does nothing.
 */
package com.taobao.taolive.sdk.service;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.wireless.api.taolive.IFloatVideoManager;
import com.alibaba.wireless.api.taolive.sdk.IFloatVideoControl;
import com.alibaba.wireless.api.taolive.sdk.IVideoEventListener;
import com.taobao.taolive.sdk.ui.view.FloatVideoController;
import com.taobao.taolive.sdk.ui.view.FloatVideoViewManager;

import java.util.Map;

public class FloatVideoManagerImpl implements IFloatVideoManager {

    @Override
    public void init(Context context) {

    }

    @Override
    public IFloatVideoControl createFloatView(final Context context, final ViewGroup view, final Map<String, String> map) {
        return new IFloatVideoControl() {
            // The controller is resolved once, when the wrapper is built, so later calls all act
            // on that same instance; a null result makes every method of this wrapper return
            // without doing anything.
            private FloatVideoController controller = FloatVideoViewManager.getInstance().create(context, view, map);

            @Override
            public void setVideoEvent(final IVideoEventListener eventListener) {
                if (controller == null) {
                    return;
                }

                // Each call installs a fresh adapter that passes success, with its string
                // argument, and error straight through to the given listener.
                controller.setVideoEventCallback(new FloatVideoController.IVideoEventCallback() {
                    @Override
                    public void onSuccess(String vs) {
                        eventListener.onSuccess(vs);
                    }

                    @Override
                    public void onError() {
                        eventListener.onError();
                    }
                });
            }

            @Override
            public void show() {
                if (controller == null) {
                    return;
                }
                controller.show();
            }

            @Override
            public void hide() {
                if (controller == null) {
                    return;
                }
                controller.hide();
            }
        };
    }

    @Override
    public IFloatVideoControl getVideoControl(final Context context) {
        return new IFloatVideoControl() {
            // Unlike createFloatView, this wrapper fetches the controller already registered for
            // the context rather than creating one, and its methods call it directly.
            private FloatVideoController controller = FloatVideoViewManager.getInstance().getController(context);

            @Override
            public void setVideoEvent(final IVideoEventListener eventListener) {
                controller.setVideoEventCallback(new FloatVideoController.IVideoEventCallback() {
                    @Override
                    public void onSuccess(String vs) {
                        eventListener.onSuccess(vs);
                    }

                    @Override
                    public void onError() {
                        eventListener.onError();
                    }
                });
            }

            @Override
            public void show() {
                controller.show();
            }

            @Override
            public void hide() {
                controller.hide();
            }
        };
    }

    @Override
    public void setFloatCover(String url) {
        FloatVideoViewManager.getInstance().setFloatCover(url);
    }

    /**
     * Holds this service's routing path as a constant declared inside an annotation type.
     */
    public @interface Router {
        String PATH = "/alibaba_live_sdk/floatVideo";
    }
}
