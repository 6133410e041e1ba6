package com.alibaba.wireless.detail_dx.model;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Implemented by a screen that shows one offer's detail, so shared helpers (e.g. DetailUTHelper)
 * can read the offer it shows.
 */
public interface IOfferDetailInfoProvider {
    /** The offer data shown, or null before it has loaded. */
    DXOfferDetailData getOfferDetailData();

    /** The same data as JSON, or null. */
    JSONObject getOfferDetailJson();

    String getOfferId();

    /** The query parameters of the link the page was opened with. */
    Map<String, String> getNavigationParams();

    /** The data of one component of the page (by its name), or null. */
    JSONObject getComponentData(String componentName);

    /** The view of a component rendered outside the page's list (by its name), or null. */
    View findAdditionalComponent(String componentName);
}
