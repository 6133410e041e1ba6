/*
 * Builds the page container for a popup: a subclass's onCreateCustomContainer wins when it returns
 * non-null, and otherwise an H5PageContainer loads the config's content URL.
 */
package com.alibaba.wireless.popwindow.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.wireless.popwindow.container.H5PageContainer;
import com.alibaba.wireless.popwindow.core.IPageContainer;
import com.alibaba.wireless.popwindow.core.PopPageAdapter;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;

public class BasePopPageAdapter extends PopPageAdapter {

    @Override
    public IPageContainer onCreateContainer(Activity activity, Handler handler, PopWindowConfig config) {
        IPageContainer container = onCreateCustomContainer(activity, handler, config);
        if(container != null) {
            return container;
        }
        return new H5PageContainer(config.getContentUrl(), handler, config);
    }

    /**
     * Reads the contentUrl query parameter of the given URI and parses it as a URI of its own.
     */
    protected Uri getContentUri(Uri uri) {
        return Uri.parse(uri.getQueryParameter("contentUrl"));
    }

    @Override
    public IPageContainer onCreateCustomContainer(Activity activity, Handler handler, PopWindowConfig config) {
        // Returning null here leaves the H5 default in place.
        return null;
    }

}
