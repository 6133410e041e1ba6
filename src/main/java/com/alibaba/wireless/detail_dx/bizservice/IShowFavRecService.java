package com.alibaba.wireless.detail_dx.bizservice;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

import java.util.List;

/** Shows offers like this one after it was added to the favourites. */
public interface IShowFavRecService {
    void execute(Context context, ViewGroup container, DXOfferDetailData detailData, List<JSONObject> favRecModel);
}
