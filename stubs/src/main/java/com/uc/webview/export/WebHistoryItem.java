// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebHistoryItem extends android.webkit.WebHistoryItem {
    private final android.webkit.WebHistoryItem delegate;

    public WebHistoryItem(android.webkit.WebHistoryItem delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getId() { return delegate == null ? 0 : delegate.getId(); }

    @Override
    public String getUrl() { return delegate == null ? null : delegate.getUrl(); }

    @Override
    public String getOriginalUrl() { return delegate == null ? null : delegate.getOriginalUrl(); }

    @Override
    public String getTitle() { return delegate == null ? null : delegate.getTitle(); }

    @Override
    public Bitmap getFavicon() { return delegate == null ? null : delegate.getFavicon(); }

    /**
     * This clone wraps the same item again, while android.webkit's clone makes a copy.
     */
    @Override
    protected WebHistoryItem clone() { return new WebHistoryItem(delegate); }
}
