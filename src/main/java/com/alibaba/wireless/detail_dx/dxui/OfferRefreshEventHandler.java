/*
 * Translates Dinamic event parameters into EventBus posts. One parameter posts a
 * DXOfferRefreshEvent for that offerId; three post a DXOfferSceneChangeEvent with offerId, scene
 * name and scene value. Other counts or non-list data are ignored.
 */
package com.alibaba.wireless.detail_dx.dxui;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_dx.event.DXOfferRefreshEvent;
import com.alibaba.wireless.detail_dx.event.DXOfferSceneChangeEvent;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * OfferRefreshEventHandler
 * 1个参数：刷新offer，参数为offerId
 * 3个参数：修改offer的场景，参数为offerId、scene名称和scene数值
 */
public class OfferRefreshEventHandler extends AbsDinamicEventHandler {

    @Override
    public void handleEvent(View view, String eventName, Object eventData, Object data, Object ctx) {
        super.handleEvent(view, eventName, eventData, data, ctx);
        if (!(eventData instanceof List)) {
            return;
        }
        List params = (List) eventData;
        if (params.size() == 1){
            String offerId = (String) params.get(0);
            if (TextUtils.isEmpty(offerId)) {
                return;
            }
            refreshOffer(offerId);
        }else if (params.size() == 3){
            // String.valueOf turns a null entry into "null", so null parameters pass the emptiness
            // check below.
            String offerId = String.valueOf(params.get(0));
            String sceneName = String.valueOf(params.get(1));
            String sceneValue = String.valueOf(params.get(2));
            if (!TextUtils.isEmpty(offerId) && !TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(sceneValue)){
                // Tries to replace the given offerId with the business key of the page's offer
                // data. It reaches that data through the root view's PageContext and its base
                // context as an IOfferDetailInfoProvider. Any failure, such as a wrong context
                // type or a null, is swallowed and the passed offerId is kept.
                try {
                    PageContext pageContext = (PageContext) ((DinamicContext) ctx).getRootView().getContext();
                    IOfferDetailInfoProvider provider = (IOfferDetailInfoProvider) pageContext.getBaseContext();
                    offerId = provider.getOfferDetailData().getBusinessKey();
                }catch (Exception e){
                }
                //修改同一个offer的场景
                changeSceneOffer(offerId,sceneName,sceneValue);
            }
        }
    }

    /**
     * Posts to the default bus, where subscribers elsewhere apply the scene change.
     */
    private void changeSceneOffer(String offerId,String sceneName, String sceneValue){
        EventBus.getDefault().post(new DXOfferSceneChangeEvent(offerId,sceneName,sceneValue));
    }

    private void refreshOffer(String offerId){
        EventBus.getDefault().post(new DXOfferRefreshEvent(offerId));
    }
}
