package com.alibaba.wireless.detail_ng.components.nestedview.nestedHelper;

import android.view.View;

/** What a linked child tells its container as it scrolls. */
public interface ChildLinkageEvent {
    void onContentScrollToTop(View target);

    void onContentScrollToBottom(View target);

    void onContentScroll(View target);
}
