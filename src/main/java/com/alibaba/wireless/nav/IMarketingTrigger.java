package com.alibaba.wireless.nav;

import android.content.Context;

/** Told of each URL the router opens, for marketing activities tied to pages. */
public interface IMarketingTrigger {
    void triggerActivity(Context context, String url);
}
