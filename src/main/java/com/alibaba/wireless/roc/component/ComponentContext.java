/*
 * Gives components a Context that delegates to a PageContext and also keeps that page context
 * behind a weak reference, which getPageContext reads back.
 */
package com.alibaba.wireless.roc.component;

import android.content.ContextWrapper;

import com.alibaba.wireless.roc.component.page.PageContext;

import java.lang.ref.WeakReference;

public class ComponentContext extends ContextWrapper {

    private WeakReference<PageContext> mPageContext;

    public ComponentContext(PageContext baseContext) {
        super(baseContext);
        mPageContext = new WeakReference<>(baseContext);
    }

    public PageContext getPageContext() {
        return mPageContext.get();
    }

}
