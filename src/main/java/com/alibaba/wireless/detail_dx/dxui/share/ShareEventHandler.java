/*
 * Opens the app's share screen for the current offer. handleEvent turns the event's
 * data.shareActionExt object into a ShareModel through genShareModel. It passes the model in an
 * intent whose action names the share activity and limits the intent to this app's own package.
 */
package com.alibaba.wireless.detail_dx.dxui.share;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class ShareEventHandler extends AbsDinamicEventHandler {

    /**
     * Offer page template; each "?" in it is replaced by the offerId to form the base share link.
     */
    private static final String OFFER_URL_PREFIX_NEW = "https://m.shop.example/offer/?.html";

    @Override
    public void handleEvent(View view, String eventName, Object eventParam, Object dinamicParams, Object dinamicContext) {
        super.handleEvent(view, eventName, eventParam, dinamicParams, dinamicContext);

        ShareModel shareModel = genShareModel((JSONObject) dinamicParams);

        //拉起分享弹窗
        Intent intent = new Intent("com.alibaba.android.share.ShareActivity");
        intent.setPackage(AppUtil.getPackageName());
        intent.putExtra("shareModel", shareModel);
        view.getContext().startActivity(intent);
    }

    public static ShareModel genShareModel(JSONObject jsonObject) {
        ShareModel shareModel = new ShareModel();
        JSONObject ext = jsonObject.getJSONObject("data").getJSONObject("shareActionExt");
        String companyName = ext.getString("companyName");
        shareModel.setShareTitle(ext.getString("subject"));
        shareModel.setShareContent(companyName);
        // templateUrl is copied only when the key exists; otherwise it is left unset.
        if (ext.containsKey("templateUrl")) {
            shareModel.setTemplateUrl(ext.getString("templateUrl"));
        }
        // Builds the query suffix; note that the key "Sk" is read with a capital S. Example: Sk
        // "a1" gives "?rpg-cnt=share.offerDetail&sk=a1", while a null or empty Sk gives just
        // "?rpg-cnt=share.offerDetail".
        String sk = "";
        if (!TextUtils.isEmpty(ext.getString("Sk"))) {
            sk = "&sk=" + ext.getString("Sk");
            sk = "?rpg-cnt=share.offerDetail" + sk;
        } else {
            sk = "?rpg-cnt=share.offerDetail";
        }
        // A click event tagged with the offerId is logged each time a model is built.
        UTLog.pageButtonClickExt("share", "offerId=" + ext.getString("offerId"));
        shareModel.setShareUrl(OFFER_URL_PREFIX_NEW.replace("?", ext.getString("offerId")) + sk);
        shareModel.setSharePicUrl(ext.getString("picUrl"));
        shareModel.setCompanyName(companyName);
        shareModel.setTypeQr("imgtext");
        shareModel.setUseToken(true);
        shareModel.setFromWhere("offerdetail");
        shareModel.setBusinessId(ext.getString("offerId"));
        // offerTag is optional; when it is absent, the model's offer tag is not set.
        JSONObject offerTagItem = ext.getJSONObject("offerTag");
        if (offerTagItem != null) {
            shareModel.setOfferTag(offerTagItem.getString("tagContent"));
        }

        return shareModel;
    }

}
