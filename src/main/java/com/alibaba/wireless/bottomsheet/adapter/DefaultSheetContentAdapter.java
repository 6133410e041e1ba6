/*
 * Picks the sheet content for a config and always builds a container. The subclass hook answers
 * first; otherwise type "weex2.0" gets a Weex2SheetContent and every other type gets an
 * H5SheetContent.
 */
package com.alibaba.wireless.bottomsheet.adapter;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.wireless.bottomsheet.container.H5SheetContent;
import com.alibaba.wireless.bottomsheet.container.ISheetContent;
import com.alibaba.wireless.bottomsheet.container.Weex2SheetContent;
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;

/**
 * 默认 adapter，sdk / father 中处理默认逻辑
 */
public class DefaultSheetContentAdapter implements ISheetContentAdapter {
    @Override
    public ISheetContent onCreate(Activity activity, BottomSheetConfig config, Handler handler) {
        ISheetContent tempContainer = onCreateCustomContainer(activity, config, handler);
        if (tempContainer != null) {
            return tempContainer;
        }

        if ("weex2.0".equals(config.getContentType())) {
            return new Weex2SheetContent(config.getContentUrl(), handler, config);
        } else {
            // Fallback for any other value, including a null content type, because
            // "weex2.0".equals(null) is false.
            return new H5SheetContent(config.getContentUrl(), handler, config);
        }
    }

    /**
     * Returning null here means the type-based choice above applies.
     */
    protected ISheetContent onCreateCustomContainer(Activity activity, BottomSheetConfig config, Handler handler) {
        return null;
    }
}
