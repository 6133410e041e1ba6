// Stand-in for the UC web core export API: per-view UC settings, kept as plain state.
package com.uc.webview.export.extension;

/** UC-only settings of one web view; the values are kept for the view to read. */
public class UCSettings {
    private boolean enableFastScroller = true;

    public void setEnableFastScroller(boolean enable) {
        enableFastScroller = enable;
    }

    public boolean getEnableFastScroller() {
        return enableFastScroller;
    }
}
