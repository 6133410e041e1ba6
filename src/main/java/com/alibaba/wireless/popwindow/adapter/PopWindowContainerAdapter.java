/*
 * Picks and builds the popup container for a content URI. getType decides between cybert and the
 * query's contentType. onCreateContainer turns "cybert" into a CybertPopupContainer, and any other
 * type into an H5PopupContainer after starting an H5 preload.
 */
package com.alibaba.wireless.popwindow.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;

import com.alibaba.wireless.container.windvane.preload.H5PreloadRequestManager;
import com.alibaba.wireless.cybertron.dialog.CybertPopupContainer;
import com.alibaba.wireless.cybertron.dialog.H5PopupContainer;
import com.alibaba.wireless.cybertron.dialog.PopupContainer;

public class PopWindowContainerAdapter extends LayoutAdapter {

    @Override
    public String getType(Uri uri) {
        // A null host counts as not matching, so URIs without a host rely on the contentType
        // parameter alone.
        boolean isCybertHost = uri.getHost() != null && uri.getHost().startsWith("pages.store.example");
        String contentType = uri.getQueryParameter("contentType");
        if(isCybertHost || "cybert".equals(contentType)) {
            // Cybert is forced only with a non-empty sceneName. A matching host with sceneName=x
            // yields "cybert"; without sceneName the raw contentType, possibly null, is returned.
            if(!TextUtils.isEmpty(uri.getQueryParameter("sceneName"))) {
                contentType = "cybert";
            }
        }
        return contentType;
    }

    @Override
    public final PopupContainer onCreateContainer(Activity activity, String type, Uri contentUri) {
        PopupContainer container = onCreateCustomContainer(activity, type, contentUri);
        if(container != null) {
            return container;
        }
        if ("cybert".equals(type)) {
            String containerType = contentUri.getQueryParameter("cyberContainerType");
            return new CybertPopupContainer(activity, getCTPopupWindow(), containerType);
        } else {
            H5PreloadRequestManager.getInstance().submitPage(contentUri);
            // The popup window must be attached before this branch runs, since its window is read
            // directly; a dim amount of 0 turns off background dimming behind the H5 popup.
            Window window = getCTPopupWindow().getWindow();
            if(window != null) {
                window.setDimAmount(0f);
            }
            return new H5PopupContainer(activity, getCTPopupWindow());
        }
    }

    /**
     * 供业务方自己重写，来自定义一些专有的容器
     *
     * @param activity activity
     * @param type type
     * @param contentUrl contentUrl
     * @return 返回管理容器，若返回null则使用默认容器
     */
    @Override
    public PopupContainer onCreateCustomContainer(Activity activity, String type, Uri contentUrl) {
        return null;
    }
}
