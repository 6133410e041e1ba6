package com.alibaba.wireless.cybertron.protocol.local;

import android.content.Context;

import com.alibaba.wireless.cybertron.protocol.CTPageComponent;
import com.alibaba.wireless.cybertron.protocol.CTPageProtocol;
import com.alibaba.wireless.roc.binding.DataBindingManager;
import com.alibaba.wireless.roc.converter.Converter;

import java.util.Map;

/**
 * Page component whose data the caller already has (the instance's init data): it is bound by a
 * PageLocalDataBindingManager instead of being requested.
 *
 * The base constructor binds the data before this constructor's body runs, so the page data is
 * handed over through a per-thread slot that createDataBindingManager reads.
 */
public class LocalPageComponent extends CTPageComponent {

    private static final ThreadLocal<Object> PENDING_PAGE_DATA = new ThreadLocal<>();

    public LocalPageComponent(Context context, CTPageProtocol pageProtocol, Map<String, String> params,
                              Object pageData, Converter.Factory converterFactory) {
        super(context, pageProtocol, params, stash(pageData), converterFactory);
        PENDING_PAGE_DATA.remove();
        // Kept also when the binding manager was never created.
        setPageData(pageData);
    }

    /**
     * Puts the page data where createDataBindingManager finds it; the group names stay null.
     */
    private static Object stash(Object pageData) {
        PENDING_PAGE_DATA.set(pageData);
        return null;
    }

    @Override
    protected DataBindingManager createDataBindingManager() {
        Object pending = PENDING_PAGE_DATA.get();
        if (pending != null) {
            setPageData(pending);
        }
        return new PageLocalDataBindingManager(this);
    }
}
