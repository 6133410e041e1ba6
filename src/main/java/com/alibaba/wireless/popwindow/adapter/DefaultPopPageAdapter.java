/*
 * Chooses the page container for a popup from the config's content type: "cybert" and "weex2" get
 * their own containers, and any other value, including null, falls back to H5. onCreateContainer
 * is final, so subclasses can only step in through onCreateCustomContainer, which is asked first
 * and wins when it returns non-null.
 */
package com.alibaba.wireless.popwindow.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.wireless.container.windvane.preload.H5PreloadRequestManager;
import com.alibaba.wireless.popwindow.container.CybertContainer;
import com.alibaba.wireless.popwindow.container.H5PageContainer;
import com.alibaba.wireless.popwindow.container.Weex2Container;
import com.alibaba.wireless.popwindow.core.IPageContainer;
import com.alibaba.wireless.popwindow.core.PopPageAdapter;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;

public class DefaultPopPageAdapter extends PopPageAdapter {

    @Override
    public final IPageContainer onCreateContainer(Activity activity, Handler handler, PopWindowConfig config) {

        IPageContainer container = onCreateCustomContainer(activity, handler, config);
        if(container != null) {
            return container;
        }

        if ("cybert".equals(config.getContentType())) {
            return new CybertContainer(config.getContentUrl(), handler, config);
        } else if ("weex2".equals(config.getContentType())) {
            return new Weex2Container(config.getContentUrl(), handler, config);
        } else {
            // Submits the parsed content URL to H5PreloadRequestManager before the H5 container is
            // built; the cybert and weex2 paths do not preload.
            Uri contentUrl = Uri.parse(config.getContentUrl());
            H5PreloadRequestManager.getInstance().submitPage(contentUrl);
            return new H5PageContainer(config.getContentUrl(), handler, config);
        }
    }


    /**
     * Pulls the nested contentUrl query parameter out of an outer URI and parses it.
     */
    protected Uri getContentUri(Uri uri) {
        return Uri.parse(uri.getQueryParameter("contentUrl"));
    }

    /**
     * 供业务方自己重写，来自定义一些专有的容器
     *
     * @param activity activity
     * @param handler handler
     * @param config config
     * @return 返回管理容器，若返回null则使用默认容器
     */
    @Override
    public IPageContainer onCreateCustomContainer(Activity activity, Handler handler, PopWindowConfig config) {
        return null;
    }
}
