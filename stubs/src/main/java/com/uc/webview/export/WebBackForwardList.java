// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

public class WebBackForwardList extends android.webkit.WebBackForwardList {
    private final android.webkit.WebBackForwardList delegate;

    public WebBackForwardList(android.webkit.WebBackForwardList delegate) {
        this.delegate = delegate;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return delegate == null || delegate.getCurrentItem() == null ? null : new WebHistoryItem(delegate.getCurrentItem());
    }

    @Override
    public int getCurrentIndex() { return delegate == null ? -1 : delegate.getCurrentIndex(); }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return delegate == null || delegate.getItemAtIndex(index) == null ? null : new WebHistoryItem(delegate.getItemAtIndex(index));
    }

    @Override
    public int getSize() { return delegate == null ? 0 : delegate.getSize(); }

    /**
     * This clone shares the same wrapped list instead of copying it. The clone of android.webkit's
     * back-forward list makes a copy.
     */
    @Override
    protected WebBackForwardList clone() { return new WebBackForwardList(delegate); }
}
