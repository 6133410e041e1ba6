/*
 * Handles the consign action from a Dinamic component. It first requires a logged-in session.
 * Then, depending on Config.useNewConsign, it either opens a configured action URL or a
 * confirmation popup, or it follows the older flow that opens a cyb import dialog or a picture
 * share screen. The popup flow builds a PopUpConsignOffer inside a PopUpView, stores both in
 * fields, and shows the popup only after the asynchronous condition request answers "true". The
 * board's buttons either add the offer to the consign list or open the consign URL; both close the
 * popup and record a click event.
 */
package com.alibaba.wireless.detail_dx.dxui.consign;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.Config;
import com.alibaba.wireless.detail.widget.PopUpConsignOffer;
import com.alibaba.wireless.detail.widget.PopUpView;
import com.alibaba.wireless.detail_dx.bottombar.item.consign.CybConsignManager;
import com.alibaba.wireless.detail_ng.utils.consign.AddConsignListEntity;
import com.alibaba.wireless.detail_ng.utils.consign.AddInConsignListResponse;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignConditionEntity;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignConditionResponse;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignModel;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignRequestCenter;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.share.micro.share.ShareActivity;
import com.alibaba.wireless.share.micro.share.core.ChannelModel;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 代销
 */
public class ConsignEventHandler extends AbsDinamicEventHandler {

    /**
     * Set anew by each pullUpConsignPopUpBoard call and read later by the condition callback and
     * the button listeners.
     */
    private PopUpConsignOffer board;
    private PopUpView popUp;

    public ConsignEventHandler() {

    }

    @Override
    public void handleEvent(View view, String args, Object event, Object sender, Object dinamicContext) {
        super.handleEvent(view, args, event, sender, dinamicContext);
        // An empty session id means no login; the login flow is started and the event is dropped.
        String token = LoginStorage.getInstance().getSid();
        if (TextUtils.isEmpty(token)) {
            AliMemberHelper.getService().login(true);
            return;
        }

        // The sender is expected to be a JSONObject whose "data" object carries the URLs, ids and
        // channels used below.
        JSONObject config = ((JSONObject) sender).getJSONObject("data");
        // New flow: a non-empty consignActionUrl is opened directly; otherwise the confirmation
        // popup is built.
        if (Config.useNewConsign()) {
            String consignActionUrl = config.getString("consignActionUrl");
            if(!TextUtils.isEmpty(consignActionUrl)) {
                Navn.from().to(Uri.parse(consignActionUrl));
            }else {
                pullUpConsignPopUpBoard(view, config);
            }
        } else {
            String offerId = config.getString("offerId");
            String sellerId = config.getString("userId");
            String scene = config.getString("scene");
            String bizType = config.getString("bizType");
            String displayUrl = config.getString("displayUrl");
            String iconUrl = config.getString("btnImgUrl");
            String targetLinkUrl = config.getString("targetLinkUrl");

            // Old flow: bizType "cybImport" opens the CybConsignManager dialog, and any other
            // value opens the picture share screen with the configured channels.
            if ("cybImport".equals(bizType)) {
                onCybConsign(view.getContext(), offerId, displayUrl, iconUrl, targetLinkUrl);
            } else {
                onNormalConsign(view.getContext(), offerId, sellerId, scene, config);
            }
        }

    }

    private void onNormalConsign(Context context, String offerId, String sellerId, String scene, JSONObject config) {
        ShareActivity.startPicShareActivityInOffer(context, offerId, sellerId, scene, transferChannelModel(config.getJSONArray("channels")));
        // Records the click under the "bar_yjph" event name after starting the share screen.
        DetailUTHelper.commitClickEvent(context, "bar_yjph");
    }

    private void onCybConsign(Context context, String offerId, String displayUrl, String iconUrl, String targetLinkUrl) {
        new CybConsignManager(context, offerId, displayUrl, iconUrl, targetLinkUrl, "component").show();
    }

    /**
     * Maps each channel JSON object to a ChannelModel: title to title, name to advText,
     * channelType as is, and iconUrl to activityUrl. A null or empty array gives an empty list.
     */
    private List<ChannelModel> transferChannelModel(JSONArray jsonArray) {
        List<ChannelModel> list = new ArrayList<>();
        if (jsonArray == null || jsonArray.size() <= 0) {
            return list;
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            ChannelModel model = new ChannelModel();
            model.title = jsonArray.getJSONObject(i).getString("title");
            model.advText = jsonArray.getJSONObject(i).getString("name");
            model.channelType = jsonArray.getJSONObject(i).getString("channelType");
            model.activityUrl = jsonArray.getJSONObject(i).getString("iconUrl");
            list.add(model);
        }
        return list;
    }

    /**
     * Asks the server whether the user may consign the offer. On "true" the popup is attached to
     * the activity and shown through a post to Handler_. Otherwise the result message is toasted
     * and a non-empty remark is opened as a link. popUp must already be set and context must be an
     * Activity, as pullUpConsignPopUpBoard arranges.
     */
    public void judgeConsignCondition(String userId, final String offerId, final Context context) {
        ConsignRequestCenter.getConsignCondition(userId, offerId, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                // A null result, response or entity ends the callback without any feedback to the
                // user.
                if (netResult == null) {
                    return;
                }
                ConsignConditionResponse response = (ConsignConditionResponse) netResult.getData();
                ConsignConditionEntity conditionEntity = response == null ? null : response.getData();
                if (conditionEntity == null) {
                    return;
                }
                String result = conditionEntity.getIsSuccess();
                if ("true".equals(result)) {
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            popUp.addToActivity((Activity) context);
                            popUp.show();
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(conditionEntity.getResultMsg())) {
                        ToastUtil.show(AppUtil.getApplication(), conditionEntity.getResultMsg());
                    }
                    if (conditionEntity.getResultObject() != null && !TextUtils.isEmpty(conditionEntity.getResultObject().getRemark())) {
                        Navn.from().to(Uri.parse(conditionEntity.getResultObject().getRemark()));
                    }
                }

            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    /**
     * Adds offers to the consign list. Result code "0" toasts success, "1" and "2" toast the
     * server's error message, and any other code shows nothing.
     */
    public void addInConsignList(String offerIds) {
        ConsignRequestCenter.addInConsignList(offerIds, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                if (netResult == null) {
                    return;
                }
                AddInConsignListResponse response = (AddInConsignListResponse) netResult.getData();
                AddConsignListEntity entity = response == null ? null : response.getData();
                // The null check must come first, because switching on a null String throws
                // NullPointerException.
                if (entity != null && entity.getResultCode() != null) {
                    String resultCode = entity.getResultCode();
                    switch (resultCode) {
                        case "0":
                            ToastUtil.show(AppUtil.getApplication(), "添加成功");
                            break;
                        case "1":
                        case "2":
                            ToastUtil.show(AppUtil.getApplication(), entity.getErrorMsg());
                            break;
                    }
                }

            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    /**
     * 拉起代销侧跳弹窗，展示确认
     */
    public void pullUpConsignPopUpBoard(View view, JSONObject config) {
        final String offerId = config.getString("offerId");
        final String consignUrl = config.getString("consignUrl");
        String userId = config.getString("userId");

        // The channels array is turned back into text so that fastjson can bind it to a list of
        // ConsignModel.
        String channels = String.valueOf(config.getJSONArray("channels"));

        List<ConsignModel> channelsList = JSON.parseArray(channels, ConsignModel.class);

        Activity activity = ServicePopUpEventHandler.getActivity(view);
        // A fresh board and popup replace any left from an earlier event.
        board = new PopUpConsignOffer(activity);
        popUp = new PopUpView(activity);

        board.setTitle("我要铺货");
        board.setLeftButtonText("加入铺货单");
        board.setRightButtonText("立即铺货");

        //创建UT跟踪
        final HashMap args = new HashMap();
        args.put("offerId", offerId);
        // Both buttons close the popup and commit a click event carrying the shared offerId map.
        board.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInConsignList(offerId);
                popUp.unShow();
                DetailUTHelper.commitClickEvent(v.getContext(), "add_consign_cart", args);
            }
        });

        board.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null consignUrl skips navigation but still closes the popup.
                if(consignUrl != null) {
                    Navn.from().to(Uri.parse(consignUrl));
                }
                popUp.unShow();
                DetailUTHelper.commitClickEvent(v.getContext(), "do_consign", args);
            }
        });

        board.setModel(channelsList);

        // The board becomes the popup's content now, but judgeConsignCondition decides later
        // whether the popup is ever shown.
        popUp.addContentView(board);
        judgeConsignCondition(userId, offerId, activity);
    }

}
