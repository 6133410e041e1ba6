// Stand-in for the Taobao UIKit's pull-to-refresh controller: what its header reports while it moves.
package com.taobao.uikit.feature.features.pullrefresh;

public class RefreshController {
    /** Told the header's visible height (top) and the list's scroll when the header moves. */
    public interface ScrollYListener {
        void onRecyclerScroll(int dy, int scrollY);
    }
}
