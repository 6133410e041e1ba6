// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

public class WebBackForwardList extends android.webkit.WebBackForwardList {
    private final android.webkit.WebBackForwardList d;

    public WebBackForwardList(android.webkit.WebBackForwardList delegate) {
        this.d = delegate;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return d == null || d.getCurrentItem() == null ? null : new WebHistoryItem(d.getCurrentItem());
    }

    @Override
    public int getCurrentIndex() { return d == null ? -1 : d.getCurrentIndex(); }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return d == null || d.getItemAtIndex(index) == null ? null : new WebHistoryItem(d.getItemAtIndex(index));
    }

    @Override
    public int getSize() { return d == null ? 0 : d.getSize(); }

    @Override
    protected WebBackForwardList clone() { return new WebBackForwardList(d); }
}
