package com.alibaba.wireless.detail_nested.page;

import android.content.Context;

import com.alibaba.wireless.roc.component.page.PageContext;

/** The page context of the legacy detail's main page: the offer shown and where its data came from. */
public class ODPageContext extends PageContext {
    public String offerId;
    /** The page is the menu (pop-up) detail. */
    public boolean isMenuOD;
    /** "network", "local", "prefetch" or "preload" (DXOfferDetailData.getDataFrom). */
    public String dataFrom;

    public ODPageContext(Context baseContext) {
        super(baseContext);
    }
}
