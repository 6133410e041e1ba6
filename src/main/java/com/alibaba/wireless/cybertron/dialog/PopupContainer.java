/*
 * Abstract base for popup content, holding the host activity, the owning popup window, the render
 * listeners that subclasses notify when content loads or fails, and a weak reference to the web
 * view behind the popup. Subclasses must implement renderByUrl; destroy, onDismiss and onShow are
 * empty hooks to override.
 */
package com.alibaba.wireless.cybertron.dialog;

import android.app.Activity;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class PopupContainer {
    protected List<IRenderListener> mRenderListenerList = new ArrayList<>();
    /**
     * Weak so the popup does not keep the background page alive.
     */
    protected WeakReference<IWVWebView> mBackWebView;
    protected Activity mActivity;
    protected CTPopupWindow mPopupWindow;

    public PopupContainer(Activity activity, CTPopupWindow popupWindow) {
        mActivity = activity;
        mPopupWindow = popupWindow;
    }

    public void registerListener(IRenderListener listener) {
        mRenderListenerList.add(listener);
    }

    @Deprecated
    public void setBackgroundContainer(IWVWebView value) {
        // Older name kept as a plain alias of setBackWebView.
        setBackWebView(value);
    }

    public void setBackWebView(IWVWebView value) {
        mBackWebView = new WeakReference<>(value);
    }

    public abstract void renderByUrl(String url);

    public void destroy() {

    }

    public void onDismiss() {

    }


    public void onShow() {

    }

    public interface IRenderListener {
        void renderSuccess(View contentView);

        void renderError(String msg);
    }
}
