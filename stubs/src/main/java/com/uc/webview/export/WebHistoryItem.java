// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebHistoryItem extends android.webkit.WebHistoryItem {
    private final android.webkit.WebHistoryItem d;

    public WebHistoryItem(android.webkit.WebHistoryItem delegate) {
        this.d = delegate;
    }

    @Override
    public int getId() { return d == null ? 0 : d.getId(); }

    @Override
    public String getUrl() { return d == null ? null : d.getUrl(); }

    @Override
    public String getOriginalUrl() { return d == null ? null : d.getOriginalUrl(); }

    @Override
    public String getTitle() { return d == null ? null : d.getTitle(); }

    @Override
    public Bitmap getFavicon() { return d == null ? null : d.getFavicon(); }

    @Override
    protected WebHistoryItem clone() { return new WebHistoryItem(d); }
}
