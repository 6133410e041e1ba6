// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {
    private BitmapDrawable drawable;
    private boolean immediate;

    public SuccPhenixEvent(String url, BitmapDrawable drawable, boolean immediate) {
        this.url = url;
        this.drawable = drawable;
        this.immediate = immediate;
    }

    public BitmapDrawable getDrawable() { return drawable; }
    public void setDrawable(BitmapDrawable drawable) { this.drawable = drawable; }
    public boolean isImmediate() { return immediate; }
    public void setImmediate(boolean immediate) { this.immediate = immediate; }
}
