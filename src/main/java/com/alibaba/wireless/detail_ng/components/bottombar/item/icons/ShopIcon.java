/*
 * Shop entry item that starts a prefetch of shop page data on touch and opens the shop link on
 * click. createItemView adds a touch listener that, on each finger-down, calls prefetchMTop with
 * the model's link and stores the returned timestamp in prefetchStamp. The listener returns false,
 * so the normal click still fires, and onItemClick appends that timestamp to the link as
 * prefetchStamp before navigating. prefetchMTop files the prefetch response under the same
 * timestamp, and returns -1 when it starts nothing.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.icons;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.prefetch.PFMtop;
import com.alibaba.wireless.container.prefetch.model.PFMtopConfig;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.shop.ext.PrefetchEvoHelper;
import com.alibaba.wireless.shop.ext.UtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺图标
 */
public class ShopIcon extends BaseIconItem {
    /**
     * Starts as the construction time and is replaced on every finger-down, holding -1 when that
     * touch started no prefetch.
     */
    private long prefetchStamp = System.currentTimeMillis();

    public ShopIcon(DetailContext detailContext) {
        super(detailContext);
    }
    @Override
    public void onItemClick(View mView, Context mContext, BottomBarModel componentData, BaseItemModel model) {
        if (model instanceof IconItemModel) {
            IconItemModel iconItemModel = (IconItemModel) model;
            // 点击事件
            if (!TextUtils.isEmpty(iconItemModel.link)) {
                // The stamp is joined with "&", so the link is expected to already have a query
                // string; for example "...?memberId=7" with stamp 1500 becomes
                // "...?memberId=7&prefetchStamp=1500".
                iconItemModel.link = iconItemModel.link + "&prefetchStamp=" + prefetchStamp;
                Navn.from(mContext).to(Uri.parse(iconItemModel.link));
                HashMap<String, String> params = new HashMap<String, String>();
                if (!TextUtils.isEmpty(componentData.offerId)) {
                    params.put("offerId", componentData.offerId);
                }
            }
        }
    }

    // 预请求店铺框架数据，返回本次预请求的时间戳，未发起时返回 -1
    private long prefetchMTop(String shopUrl) {
        // Taken before the checks; on success this value is both returned and used as the key for
        // storing the response.
        long timestamp =  System.currentTimeMillis();
        // Nothing is requested for an empty URL or while the prefetch switch is off.
        if (TextUtils.isEmpty(shopUrl) || !PrefetchEvoHelper.getInstance().enablePrefetch()) {
            return -1;
        }
        Uri uri = Uri.parse(shopUrl);
        String memberId = uri.getQueryParameter("memberId");
        String hasAlreadyRequest = uri.getQueryParameter("newRender");
        // Only a newRender query parameter equal to exactly "true" allows the prefetch; a missing
        // or any other value returns -1.
        if(!"true".equals(hasAlreadyRequest)) { return -1; }
        PFMtopConfig pfMtopConfig = getPfMtopConfig(shopUrl,  memberId);
        // The timestamp is returned without waiting on this callback, which stores the response
        // string under that same timestamp when it is delivered.
        PFMtop.getInstance().prefetchMtop(
                pfMtopConfig,
                null,
                true,
                new NetRequest.IPrefetchCallBack() {
                            @Override
                            public void onPrefetchCallBack(String s, HashMap<String, String> map) {
                                UtilsKt.putPrefetchResult(timestamp, s);
                            }
                    }
                );

        return timestamp;
    }

    /**
     * Configures the shop outline-frame API call with the URL, its memberId and isGray false as
     * parameters, requiring session and encoding, and sets a fixed whitelist of five parameter
     * names.
     */
    private static PFMtopConfig getPfMtopConfig(String url, String memberId) {
        JSONObject apiParams = new JSONObject();
        apiParams.put("isGray", false);
        apiParams.put("memberId", memberId);
        apiParams.put("url", url);
        PFMtopConfig pfMtopConfig = new PFMtopConfig();
        pfMtopConfig.setApi("mtop.alisite.cbu.store.UnifiedRenderService.getOutlineFrameData");
        pfMtopConfig.setVersion("1.0");
        pfMtopConfig.setApiParams(apiParams);
        pfMtopConfig.setNeedEcode(true);
        pfMtopConfig.setNeedSession(true);

        List<String> whiteListParams = new ArrayList<>();
        whiteListParams.add("responseClass");
        whiteListParams.add("feature");
        whiteListParams.add("local_utdid");
        whiteListParams.add("platformType");
        whiteListParams.add("compressed");
        pfMtopConfig.setWhiteListParams(whiteListParams);
        return pfMtopConfig;
    }

    @Override
    public View createItemView(final Context mContext, int id, BottomBarModel componentData, final BaseItemModel model, ViewGroup parent, boolean enableOldPadding) {
        View shopIconView = super.createItemView(mContext, id, componentData, model, parent, enableOldPadding);
        // Returning false leaves the event unconsumed, so the click that ends in onItemClick is
        // still delivered.
        shopIconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-down triggers a prefetch, so each press starts at most one request
                // and refreshes prefetchStamp ahead of the click.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(model instanceof IconItemModel){
                        IconItemModel iconItemModel = (IconItemModel) model;
                        prefetchStamp = prefetchMTop(iconItemModel.link);
                    }
                }
                return false;
            }
        });
        return shopIconView;
    }

}
