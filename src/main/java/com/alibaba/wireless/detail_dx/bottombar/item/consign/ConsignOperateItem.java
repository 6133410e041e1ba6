/*
 * Bottom-bar consign button that turns a click into one of several consign flows, and can open a
 * consign link by itself while the button is being built. A click first requires a session id,
 * then prefers the button's consignLinkUrl. Next, when the new-consign config is on, it uses an
 * action URL or a popup board whose left button adds the offer to the consign list and whose right
 * button opens the consign URL. Otherwise it picks the cyb import manager or the picture share
 * screen from the order parameters. The popup path keeps the board and popup in fields that the
 * condition check later shows.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.consign;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.Config;
import com.alibaba.wireless.detail.widget.PopUpConsignOffer;
import com.alibaba.wireless.detail.widget.PopUpView;
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_ng.utils.consign.AddConsignListEntity;
import com.alibaba.wireless.detail_ng.utils.consign.AddInConsignListResponse;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignConditionEntity;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignConditionResponse;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignModel;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignRequestCenter;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.DXOrderParamModel;
import com.alibaba.wireless.detail_dx.model.DXTempModel;
import com.alibaba.wireless.detail_dx.model.FxChannelItem;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.detail_dx.model.sku.OrderParamModel;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsignOperateItem extends BaseUIOperateItem {
  public static final String CONSIGN_PRICE_TIP_SP = "CONSIGN_PRICE_TIP_SP";
  public static final String CONSIGN_PRICE_TIP_SHOW_TIMES = "CONSIGN_PRICE_TIP_SHOW_TIMES";


  public ConsignOperateItem(DXOfferDetailData offerDetailData) {
    super(offerDetailData);
  }

  @Override
  public View createItemView(Context context, int serialNumber, BottomBarModel bottomBarModel, BaseItemModel baseItemModel, ViewGroup parent, boolean isFixWidth) {
    if (baseItemModel instanceof ButtonItemModel) {
      ButtonItemModel buttonItemModel = (ButtonItemModel) baseItemModel;
      // Auto-navigation happens only when the button has both a tip and a link, and the page was
      // opened with __showConsignPop__ set to "1".
      if (!TextUtils.isEmpty(buttonItemModel.tip) && !TextUtils.isEmpty(buttonItemModel.consignLinkUrl)) {
        if (context instanceof IOfferDetailInfoProvider) {
          Map<String, String> params = ((IOfferDetailInfoProvider) context).getNavigationParams();
          if (params != null && "1".equals(params.get("__showConsignPop__"))) {
            Navn.from().to(Uri.parse(handleConsignUrl(context, buttonItemModel.consignLinkUrl)));
            // Removing the flag from the navigation map means a later build that sees the same map
            // does not open the link again.
            params.remove("__showConsignPop__");
          }
        }
      }
    }
    // Whatever happens above, the button itself is still built by the base class.
    return super.createItemView(context, serialNumber, bottomBarModel, baseItemModel, parent, isFixWidth);
  }

  @Override
  public void onItemClick(View v, final Context context, final BottomBarModel bottomBarModel, BaseItemModel baseItemModel) {

    // An empty session id means not logged in, so the click only starts login, and the user must
    // tap again afterwards.
    if (TextUtils.isEmpty(LoginStorage.getInstance().getSid())) {
      AliMemberHelper.getService().login(true);
      return;
    }

    if (baseItemModel instanceof ButtonItemModel) {
      ButtonItemModel buttonItemModel = (ButtonItemModel) baseItemModel;
      // 有操作链接的，则跳转操作连接
      if (!TextUtils.isEmpty(buttonItemModel.consignLinkUrl)) {
        // The link gets the page's spm substituted before navigation, and this path returns early,
        // so the config-based flows below never run.
        Navn.from().to(Uri.parse(handleConsignUrl(context, buttonItemModel.consignLinkUrl)));

        Map<String, String> action = new HashMap<>(1);
        action.put("offerId", bottomBarModel.offerId);
        DetailUTHelper.commitClickEvent(context, "bar_do_consign", action);
        return;
      }
    }

    // Both new-consign branches log bar_do_consign. The popup branch gathers offer id, consign
    // URL, user id and channel list into one JSON object, which pullUpConsignPopUpBoard unpacks
    // again.
    if (Config.useNewConsign()) {
      if (!TextUtils.isEmpty(bottomBarModel.consignActionUrl)) {
        Navn.from().to(Uri.parse(bottomBarModel.consignActionUrl));
      } else {
        JSONObject param = new JSONObject();
        param.put("offerId", bottomBarModel.offerId);
        param.put("consignUrl", ((ButtonItemModel) baseItemModel).data.consignUrl);
        param.put("userId", bottomBarModel.userId);
        param.put("channels", bottomBarModel.channelList);

        pullUpConsignPopUpBoard(v, param);
      }

      Map<String, String> action = new HashMap<>(1);
      action.put("offerId", bottomBarModel.offerId);
      DetailUTHelper.commitClickEvent(context, "bar_do_consign", action);
    } else if (offerDetailData != null && offerDetailData.getTempModel() != null && offerDetailData.getOrderParamModel() != null && offerDetailData.getOrderParamModel().getOrderParam() != null) {
      DetailUTHelper.commitClickEvent(context, "bar_yjph", new HashMap(1));
      DXTempModel tempModel = offerDetailData.getTempModel();


      OrderParamModel orderParamModel = offerDetailData.getOrderParamModel().getOrderParam();

      // A bizType of exactly cybImport uses the cyb manager with the display, button image and
      // target link URLs; every other type goes to the share screen.
      if ("cybImport".equals(orderParamModel.getBizType())) {
        onCybConsign(context, tempModel.getOfferId(), orderParamModel.getDisplayUrl(), orderParamModel.getBtnImgUrl(), orderParamModel.getTargetLinkUrl());
      } else {
        onNormalConsign(context, tempModel, orderParamModel, offerDetailData);
      }
    }
  }


  private void onCybConsign(final Context context, String offerId, String displayUrl, String btnImgUrl, String targetLinkUrl) {
    CybConsignManager cybConsignManager = new CybConsignManager(context, offerId, displayUrl, btnImgUrl, targetLinkUrl, "yjpu");
    cybConsignManager.show();
  }

  private void onNormalConsign(Context context, DXTempModel tempModel, OrderParamModel paramModel, DXOfferDetailData offerDetailData) {
    // A missing fx parameter or an empty fx scene is passed as an empty string. The channel list
    // is null when the order parameters hold no channels.
    ShareActivity.startPicShareActivityInOffer(context, tempModel.getOfferId(), tempModel.getSellerUserId(), (paramModel.getFxParam() == null || TextUtils.isEmpty(paramModel.getFxParam().getFxScene())) ? "" : paramModel.getFxParam().getFxScene(), transferChannelModel(offerDetailData));
  }

  /**
   * Set by pullUpConsignPopUpBoard and read by the button listeners and by judgeConsignCondition's
   * callback, so a condition check must follow a board build.
   */
  private PopUpConsignOffer board;
  private PopUpView popUp;

  /**
   * Asks the server whether the user may consign the offer. On success it shows the popup built
   * earlier on the given context, which must be an Activity. On failure it shows the result
   * message and navigates to the remark URL, each only when present.
   */
  public void judgeConsignCondition(String userId, String offerId, Context context) {
    ConsignRequestCenter.getConsignCondition(userId, offerId, new NetDataListener() {
      @Override
      public void onProgress(String pageName, int what, int percent) {

      }

      @Override
      public void onDataArrive(NetResult result) {
        if (result != null) {
          ConsignConditionResponse consignConditionResponse = (ConsignConditionResponse) result.getData();
          ConsignConditionEntity entity = consignConditionResponse == null ? null : consignConditionResponse.getData();
          if (entity != null) {
            if ("true".equals(entity.getIsSuccess())) {
              // Showing is posted through Handler_ instead of being done directly inside the
              // network callback.
              Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                  popUp.addToActivity((Activity) context);
                  popUp.show();
                }
              });
            } else {
              if (!TextUtils.isEmpty(entity.getResultMsg())) {
                ToastUtil.show(AppUtil.getApplication(), entity.getResultMsg());
              }
              if (entity.getResultObject() != null && !TextUtils.isEmpty(entity.getResultObject().getRemark())) {
                Navn.from().to(Uri.parse(entity.getResultObject().getRemark()));
              }
            }
          }
        }
      }
    });
  }

  /**
   * Adds the offer to the consign list and toasts the outcome. Code "0" shows a success text, "1"
   * and "2" show the server's error message, and any other code or a missing response stays
   * silent.
   */
  public static void addInConsignList(String offerId) {
    ConsignRequestCenter.addInConsignList(offerId, new NetDataListener() {
      @Override
      public void onProgress(String pageName, int what, int percent) {

      }

      @Override
      public void onDataArrive(NetResult result) {
        if (result != null) {
          AddInConsignListResponse response = (AddInConsignListResponse) result.getData();
          AddConsignListEntity entity = response == null ? null : response.getData();
          if (entity != null && entity.getResultCode() != null) {
            switch (entity.getResultCode()) {
              case "0":
                ToastUtil.show(AppUtil.getApplication(), "添加成功");
                break;
              case "1":
              case "2":
                ToastUtil.show(AppUtil.getApplication(), entity.getErrorMsg());
                break;
              default:
                break;
            }
          }
        }
      }
    });
  }

  public void pullUpConsignPopUpBoard(View view, JSONObject param) {
    String offerId = param.getString("offerId");
    String consignUrl = param.getString("consignUrl");
    String userId = param.getString("userId");
    // The channels array is turned back into a JSON string and parsed as ConsignModel items for
    // the board.
    List<ConsignModel> models = JSON.parseArray(String.valueOf(param.getJSONArray("channels")), ConsignModel.class);

    final Context context = ServicePopUpEventHandler.getActivity(view);

    // Each call replaces the previous board and popup, so the listeners and the condition callback
    // act on the newest pair held in the fields.
    board = new PopUpConsignOffer(context);
    popUp = new PopUpView(context);

    board.setTitle("我要铺货");
    board.setLeftButtonText("加入铺货单");
    board.setRightButtonText("立即铺货");

    // Both listeners log their click with this one args map, which holds only the offer id.
    Map args = new HashMap();
    args.put("offerId", offerId);
    // The left button adds to the consign list and closes the popup without waiting for the add
    // result. The right button opens the consign URL when it is present, then closes the popup
    // too.
    board.setLeftButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addInConsignList(offerId);
        popUp.unShow();
        DetailUTHelper.commitClickEvent(context, "add_consign_cart", args);
      }
    });

    board.setRightButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (consignUrl != null) {
          Navn.from().to(Uri.parse(consignUrl));
        }
        popUp.unShow();
        DetailUTHelper.commitClickEvent(context, "do_consign", args);
      }
    });

    board.setModel(models);
    popUp.addContentView(board);

    // The popup is only filled here; it becomes visible once the condition check succeeds.
    judgeConsignCondition(userId, offerId, context);
  }

  /**
   * Returns null rather than an empty list when there are no channels. Otherwise it returns one
   * ChannelModel per channel item in the same order, with a null entry for any null item.
   */
  private List<ChannelModel> transferChannelModel(DXOfferDetailData offerDetailData) {
    List<ChannelModel> resultList = null;
    List<FxChannelItem> channelList = null;

    DXOrderParamModel orderParamModel = offerDetailData.getOrderParamModel();
    if (orderParamModel != null && offerDetailData.getOrderParamModel().getOrderParam() != null) {
      channelList = offerDetailData.getOrderParamModel().getOrderParam().getChannelList();
    }

    if (channelList != null && channelList.size() > 0) {
      resultList = new ArrayList<>(channelList.size());

      for (FxChannelItem fxChannelItem : channelList) {
        resultList.add(transfer(offerDetailData, fxChannelItem));
      }
    }

    return resultList;
  }

  private ChannelModel transfer(DXOfferDetailData offerDetailData, FxChannelItem fxChannelItem) {
    if (fxChannelItem == null) {
      return null;
    }
    ChannelModel channelModel = new ChannelModel();
    channelModel.title = fxChannelItem.getTitle();
    channelModel.advText = fxChannelItem.getAdvText();
    channelModel.channelType = fxChannelItem.getChannelType();

    // Every channel gets the same activity URL, the temp model's coupon apply URL, or none when
    // the temp model is missing.
    if (offerDetailData.getTempModel() != null) {
      channelModel.activityUrl = offerDetailData.getTempModel().getApplyCouponUrl();
    }

    return channelModel;
  }


  private String handleConsignUrl(Context context, String consignUrl) {
    if (context instanceof IOfferDetailInfoProvider) {
      Map<String, String> params = ((IOfferDetailInfoProvider) context).getNavigationParams();
      if (params != null && !TextUtils.isEmpty(params.get("spm"))) {
        Uri uri = Uri.parse(consignUrl);
        Uri.Builder newUri = uri.buildUpon();
        newUri.clearQuery();
        // rebuild the query, replacing only the spm value
        for (String key : uri.getQueryParameterNames()) {
          if ("spm".equals(key)) {
            newUri.appendQueryParameter(key, params.get("spm"));
          } else {
            newUri.appendQueryParameter(key, uri.getQueryParameter(key));
          }
        }
        return newUri.build().toString();
      }
    }
    return consignUrl;
  }


  /**
   * Fixed ARGB colors overriding the base class zeros.
   */
  @Override
  protected int bgColor() {
    return 0xFFFCF1EE;
  }

  @Override
  protected int textColor() {
    return 0xFFFF2900;
  }
}
