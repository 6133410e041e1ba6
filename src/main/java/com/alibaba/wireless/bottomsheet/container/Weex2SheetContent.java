/*
 * Shows a Weex 2 page, loaded from the content URL, as bottom-sheet content. create reads the
 * wx_opaque query flag to mark the sheet transparent. It also builds the Weex component with a
 * render mode and splash view taken from the same URL. The page view is created and rendered only
 * when pendingShow calls renderContent. From dialog creation until dismissal the class observes
 * the activity lifecycle to pause and resume the component, and dismissal destroys the component.
 */
package com.alibaba.wireless.bottomsheet.container;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.wireless.bottomsheet.core.BottomSheet;
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;
import com.alibaba.wireless.weex2.Weex2Init;
import com.alibaba.wireless.weex2.container.component.Weex2RecycleComponent;
import com.taobao.android.weex_framework.ui.ISplashView;

import io.unicorn.adapter.UnicornAdapterJNI;

import java.util.HashMap;
import java.util.Map;

public class Weex2SheetContent extends DefaultSheetContent implements LifecycleObserver {

    protected View mRootView;
    protected Weex2RecycleComponent weexComponent;

    public Weex2SheetContent(String url, Handler handler, BottomSheetConfig config) {
        super(url, handler, config);
    }

    @Override
    public void create(Activity activity) {
        // 根据url参数标记透明
        if (isTransparent()) {
            // Only ever set to true here; a URL without wx_opaque=0 leaves the inherited value as
            // it was.
            isTransparent = true;
        }
        super.create(activity);
        initWeexComponent();
    }

    private boolean isTransparent() {
        Uri uri = Uri.parse(mContentUrl);
        String isTransparent = uri.getQueryParameter("wx_opaque");
        // Only the literal value "0" counts as transparent; a missing parameter or any other value
        // does not.
        return "0".equals(isTransparent);
    }

    private void initWeexComponent() {
        Weex2Init.initWeex();
        Map<String, String> config = new HashMap<>();
        config.put("width", "-1");
        config.put("height", "-1");
        Uri uri = Uri.parse(mContentUrl);
        String wxRenderMode = uri.getQueryParameter("renderMode");
        String wx_opaque = uri.getQueryParameter("wx_opaque");
        // renderMode picks texture or image; any other value, including none, falls back to
        // surface.
        if ("texture".equals(wxRenderMode)) {
            config.put("wxRenderMode", "texture");
        } else if ("image".equals(wxRenderMode)) {
            config.put("wxRenderMode", "image");
        } else {
            config.put("wxRenderMode", "surface");
        }
        if ("0".equals(wx_opaque)) {
            // 下半部分透明
            config.put("wx_opaque", "0");
        }
        weexComponent = new Weex2RecycleComponent(mActivity, config);
        // The splash view fills its parent and is white unless wx_opaque is "0", so a transparent
        // sheet shows no splash background.
        weexComponent.setSplashView(new ISplashView() {
            @Override
            public View createSplashView(Context context, Bundle bundle) {
                Uri uri = Uri.parse(mContentUrl);
                final FrameLayout splashView = new FrameLayout(context);
                splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (!"0".equals(uri.getQueryParameter("wx_opaque"))) {
                    // 非透明时使用白色背景
                    splashView.setBackgroundColor(Color.WHITE);
                }
                return splashView;
            }

            @Override
            public void transitionToFlutter(Runnable runnable) {
                // The transition runs the given runnable at once, with no animation.
                runnable.run();
            }
        });
    }

    @Override
    public void pendingShow(Activity activity) {
        super.pendingShow(activity);
        // The page is rendered when the sheet is about to show, not in create.
        renderContent();
    }

    @Override
    public void renderContent() {
        super.renderContent();
        // If the native library is not loaded, no view is created and Event.DISMISS goes to the
        // handler instead.
        final boolean libLoaded = UnicornAdapterJNI.instance().libraryLoaded();
        if (libLoaded) {
            // The view is added to the sheet before the URL render starts.
            mRootView = weexComponent.createView();
            addRealContentView(mRootView);
            weexComponent.renderByUrl(mContentUrl, null, null);
        } else {
            mHandler.sendEmptyMessage(BottomSheet.Event.DISMISS);
        }
    }

    @Override
    public int getEventHash() {
        // Uses the instance's stored hash tag when present and otherwise this object's hashCode;
        // the tag must hold an Integer for the cast to succeed.
        if (weexComponent == null
                || weexComponent.getMUSInstance() == null
                || (weexComponent.getMUSInstance().getTag("AliMUSWindvaneWebview_HASHCODE") == null)) {
            return this.hashCode();
        }
        return (int) weexComponent.getMUSInstance().getTag("AliMUSWindvaneWebview_HASHCODE");
    }

    /**
     * Active only between onDialogCreate and onDialogDismiss, while this object is registered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (weexComponent != null) {
            weexComponent.onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (weexComponent != null) {
            weexComponent.onPause();
        }
    }

    @Override
    public boolean looseBack() {
        if (weexComponent != null) {
            // Sends the page a gobackInterception event before the base back handling decides the
            // result.
            weexComponent.dispatchEvent(1, "gobackInterception", null);
        }
        return super.looseBack();
    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        // The component is destroyed and the observer removed, which ends the resume and pause
        // forwarding.
        weexComponent.destroy();
        if (mActivity instanceof ComponentActivity) {
            ((ComponentActivity) mActivity).getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void onDialogCreate(Dialog dialog) {
        super.onDialogCreate(dialog);
        // Added here and removed in onDialogDismiss.
        if (mActivity instanceof ComponentActivity) {
            ((ComponentActivity) mActivity).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped while there is no component instance.
        if (weexComponent != null && weexComponent.getMUSInstance() != null) {
            weexComponent.getMUSInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
