/*
 * Opens a SKU selection pop window for one offer. The Builder collects the parameters, and build
 * copies them into an immutable service. open picks a single page from globalData, in priority
 * order: an "h5CommonSkuUrl" shown through ODPopPageWindow, then a "newSkuOrderLink" when either
 * the newLightSkuOrder or the newSkuOrder flag is true, then a built-in default URL. The last two
 * go through openWeexSku, which decodes the contentUrl query parameter of the pop URL, appends
 * offer and tracking parameters, and rebuilds the pop URL before starting a PopPageWindow.
 */
package com.alibaba.wireless.sku;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail_dx.pop.odyacht.ODPopPageWindow;
import com.alibaba.wireless.detail_ng.other.IPastOfferDetailContext;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.trade.TradeService;
import com.taobao.application.common.ApmManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Set;

public class CommonSkuService {

    /**
     * When this is an Activity it hosts the window directly; otherwise ApmManager's top activity
     * is used.
     */
    private final Context context;
    private final String offerId;
    private final int actionType;
    private final int orderType;
    private final String scene;
    private final String actionBtnType;
    private final SkuOfferModel skuOfferModel;
    private final JSONObject skuJsonData;
    private final TradeService.Callback addCartCallback;
    private final TradeService.Callback orderCallback;
    private final String sk;
    private final String skipTrackPurchasePV;
    private final String sourceScene;
    private final JSONObject globalData;
    private final String spm;
    private final String entry;

    private CommonSkuService(Builder builder) {
        context = builder.context;
        offerId = builder.offerId;
        actionType = builder.actionType;
        orderType = builder.orderType;
        scene = builder.scene;
        actionBtnType = builder.actionBtnType;
        skuOfferModel = builder.skuOfferModel;
        skuJsonData = builder.skuJsonData;
        addCartCallback = builder.addCartCallback;
        orderCallback = builder.orderCallback;
        sk = builder.sk;
        skipTrackPurchasePV = builder.skipTrackPurchasePV;
        sourceScene = builder.sourceScene;
        globalData = builder.globalData;
        spm = builder.spm;
        entry = builder.entry;
    }

    public void open() {
        if (globalData != null && !TextUtils.isEmpty(globalData.getString("h5CommonSkuUrl"))) {
            // Parameters are appended with "&" and without encoding, so the stored URL must
            // already have a query. Example: "U", spm "S." and an empty actionBtnType give
            // "U&scene=nativeOD&spm=S.bottombar/h5quickorder.1&actionType=custom". offerId is not
            // added on this path.
            String contentUrl = globalData.getString("h5CommonSkuUrl") + "&scene=nativeOD&spm=" + spm + "bottombar/h5quickorder.1&actionType=" + (TextUtils.isEmpty(actionBtnType) ? "custom" : actionBtnType);
            // Like openWeexSku, a non-Activity context falls back to the top activity.
            ODPopPageWindow popPageWindow = ODPopPageWindow.newInstance(context instanceof Activity ? (Activity) context : ApmManager.getTopActivity(), contentUrl);
            popPageWindow.setContentType("QUICK_ORDER_SKU");
            popPageWindow.setShowNow(true);
            popPageWindow.startShow();
        } else if (globalData != null && !TextUtils.isEmpty(globalData.getString("newSkuOrderLink")) && (globalData.getBooleanValue("newLightSkuOrder") || globalData.getBooleanValue("newSkuOrder"))) {
            openWeexSku(globalData.getString("newSkuOrderLink"));
        } else {
            // The contentUrl query value in this fallback is URL-encoded, so openWeexSku can
            // decode it, extend it and encode it again.
            String popUrl = "http://layer.example/index.htm?version=2.0&contentType=weex2&navhide=forward&orientation=fromBottom&showNow=true&contentUrl=https%3A%2F%2Fpages.example%2Fkapp%2Fcbu-kraken%2Fweex2-sku-uni-app%2Fhome%3Fwh_weex%3Dtrue%26weex_mode%3Ddom%26renderMode%3Dtexture%26__removesafearea__%3D1%26cornerRadius%3D12x12x0x0&windowMaskColor=000000&windowMaskAlpha=0.7&widthRatio=1&heightRatio=0.9";
            openWeexSku(popUrl);
        }
    }

    private void openWeexSku(String popUrl) {
        Uri beta_allow_open = Uri.parse(popUrl);
        try {
            String contentUrl = URLDecoder.decode(beta_allow_open.getQueryParameter("contentUrl"), "UTF-8") + "&offerId=" + offerId;
            contentUrl = contentUrl + "&actionType=" + (TextUtils.isEmpty(actionBtnType) ? "custom" : actionBtnType);
            // entry, sk, sourceScene and spm are appended in this order, and only when non-empty,
            // so absent values leave no empty parameters.
            if (!TextUtils.isEmpty(entry)) {
                contentUrl = contentUrl + "&entry=" + entry;
            }
            if (!TextUtils.isEmpty(sk)) {
                contentUrl = contentUrl + "&sk=" + sk;
            }
            if (!TextUtils.isEmpty(sourceScene)) {
                contentUrl = contentUrl + "&sourceScene=" + sourceScene;
            }
            if (!TextUtils.isEmpty(spm)) {
                contentUrl = contentUrl + "&spm=" + spm;
            }

            // The scene marker is added only when the context implements IPastOfferDetailContext,
            // whatever branch of open led here.
            if (context instanceof IPastOfferDetailContext) {
                contentUrl = contentUrl + "&scene=" + "nativeOD";
            }

            Uri.Builder builder = beta_allow_open.buildUpon();
            // The query is cleared and rebuilt parameter by parameter so that only contentUrl
            // changes. getQueryParameter returns the first value, so a repeated name keeps just
            // that value.
            builder.clearQuery();
            Set<String> queryParameterNames = beta_allow_open.getQueryParameterNames();
            for (String name : queryParameterNames) {
                if ("contentUrl".equals(name)) {
                    builder.appendQueryParameter(name, URLEncoder.encode(contentUrl, "UTF-8"));
                } else {
                    builder.appendQueryParameter(name, beta_allow_open.getQueryParameter(name));
                }
            }
            popUrl = builder.build().toString();
            // As in open, a non-Activity context falls back to the top activity.
            PopPageWindow.newInstance(context instanceof Activity ? (Activity) context : ApmManager.getTopActivity(), popUrl).start();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Each setter stores one value and returns this for chaining. Unset fields stay null, or 0 for
     * the int fields.
     */
    public static class Builder {
        private Context context;
        private String offerId;
        private int actionType;
        private int orderType;
        private String scene;
        private String actionBtnType;
        private SkuOfferModel skuOfferModel;
        private JSONObject skuJsonData;
        private String entry;
        private TradeService.Callback addCartCallback;
        private TradeService.Callback orderCallback;
        private String sk;
        private String skipTrackPurchasePV;
        private JSONObject globalData;
        private String sourceScene;
        private String spm;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder forOfferId(
                String offerId
        ) {
            this.offerId = offerId;
            return this;
        }

        public Builder withAction(
                int actionType
        ) {
            this.actionType = actionType;
            return this;
        }

        public Builder withOrderType(
                int orderType
        ) {
            this.orderType = orderType;
            return this;
        }

        public Builder withActionBtnType(
                String actionBtnType
        ) {
            this.actionBtnType = actionBtnType;
            return this;
        }

        public Builder withScene(
                String scene
        ) {
            this.scene = scene;
            return this;
        }

        public Builder withSkuOfferModel(
                SkuOfferModel skuOfferModel
        ) {
            this.skuOfferModel = skuOfferModel;
            return this;
        }

        public Builder withJsonData(
                JSONObject skuJsonData
        ) {
            this.skuJsonData = skuJsonData;
            return this;
        }

        public Builder withEntry(String entry) {
            this.entry = entry;
            return this;
        }

        public Builder withAddCartCallback(
                TradeService.Callback addCartCallback
        ) {
            this.addCartCallback = addCartCallback;
            return this;
        }

        public Builder withOrderCallback(
                TradeService.Callback orderCallback
        ) {
            this.orderCallback = orderCallback;
            return this;
        }

        public Builder withSK(
                String sk
        ) {
            this.sk = sk;
            return this;
        }

        public Builder skipTrackPurchasePV(
                String skipTrackPurchasePV
        ) {
            this.skipTrackPurchasePV = skipTrackPurchasePV;
            return this;
        }

        public Builder withGlobalData(
                JSONObject globalData
        ) {
            this.globalData = globalData;
            return this;
        }

        public Builder sourceScene(String sourceScene) {
            this.sourceScene = sourceScene;
            return this;
        }

        public Builder withSpm(String spm) {
            this.spm = spm;
            return this;
        }
        /**
         * The constructor copies the current field values, so changing the builder afterwards does
         * not affect a service already built.
         */
        public CommonSkuService build() {
            return new CommonSkuService(this);
        }
    }
}
