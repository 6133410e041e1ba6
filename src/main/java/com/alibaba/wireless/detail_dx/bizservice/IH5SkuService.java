package com.alibaba.wireless.detail_dx.bizservice;

import com.alibaba.fastjson.JSONObject;

/** The offer's web SKU / order panel, prepared ahead (execute), refreshed and released with the page. */
public interface IH5SkuService {
    void execute(String offerId, JSONObject globalData);

    /** True when the prepared panel was refreshed in place. */
    boolean refresh(String offerId, JSONObject globalData);

    void release(String offerId, JSONObject globalData);
}
