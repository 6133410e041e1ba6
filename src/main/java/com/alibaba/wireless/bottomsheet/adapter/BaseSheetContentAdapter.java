/*
 * Picks the sheet content for a config: a subclass hook answers first, then content type "h5" gets
 * an H5SheetContent, and any other type yields null.
 */
package com.alibaba.wireless.bottomsheet.adapter;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.wireless.bottomsheet.container.H5SheetContent;
import com.alibaba.wireless.bottomsheet.container.ISheetContent;
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;

/**
 * 基础 adapter，sdk / father 中处理默认逻辑
 */
public class BaseSheetContentAdapter implements ISheetContentAdapter {
    @Override
    public ISheetContent onCreate(Activity activity, BottomSheetConfig config, Handler handler) {
        ISheetContent customContainer = onCreateCustomContainer(activity, config, handler);
        if (customContainer != null) {
            return customContainer;
        }

        if ("h5".equals(config.getContentType())) {
            return new H5SheetContent(config.getContentUrl(), handler, config);
        }

        return null;
    }

    /**
     * Subclass hook. A non-null return wins over the built-in choice, so overriding it is how
     * extra container types are added.
     */
    protected ISheetContent onCreateCustomContainer(Activity activity, BottomSheetConfig config, Handler handler) {
        return null;
    }
}
