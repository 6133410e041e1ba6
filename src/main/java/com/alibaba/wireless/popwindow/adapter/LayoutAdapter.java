/*
 * Base for popup layout adapters: attachToCTPopupWindow gives the adapter its CTPopupWindow, and
 * subclasses then decide a content type with getType and build a PopupContainer for that type.
 */
package com.alibaba.wireless.popwindow.adapter;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.wireless.cybertron.dialog.CTPopupWindow;
import com.alibaba.wireless.cybertron.dialog.PopupContainer;

public abstract class LayoutAdapter {

    /**
     * Null until attachToCTPopupWindow runs, so subclasses that read it need that call first.
     */
    protected CTPopupWindow mCTPopupWindow;

    public void attachToCTPopupWindow(CTPopupWindow window) {
        mCTPopupWindow = window;
    }

    public CTPopupWindow getCTPopupWindow() {
        return mCTPopupWindow;
    }

    public abstract PopupContainer onCreateContainer(Activity activity, String type, Uri contentUri);

    /**
     * 供业务方自己重写，来自定义一些专有的容器
     *
     * @param activity activity
     * @param type type
     * @param contentUrl contentUrl
     * @return 返回管理容器，若返回null则使用默认容器
     */
    public abstract PopupContainer onCreateCustomContainer(Activity activity, String type, Uri contentUrl);

    public abstract String getType(Uri uri);
}
