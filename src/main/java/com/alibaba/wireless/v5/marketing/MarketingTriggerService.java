package com.alibaba.wireless.v5.marketing;

import android.content.Context;

import com.alibaba.wireless.nav.IMarketingTrigger;

/**
 * The marketing-activity trigger of a page or ad place: it would show the marketing activity that
 * the ad and marketing service configures for it. That service is not rebuilt here and configures
 * none, so nothing is shown.
 */
public final class MarketingTriggerService implements IMarketingTrigger {
    private static final MarketingTriggerService INSTANCE = new MarketingTriggerService();

    private MarketingTriggerService() {
    }

    public static MarketingTriggerService instance() {
        return INSTANCE;
    }

    @Override
    public void triggerActivity(Context context, String url) {
    }
}
