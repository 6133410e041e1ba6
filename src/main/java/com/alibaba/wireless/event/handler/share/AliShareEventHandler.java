/*
 * Turns share-related bridge actions into native share screens and events. The menu actions build
 * a ShareModel, either from named parameters or from the raw parameter object. They default the
 * source to "_others" when none is given and start the share activity by its action string inside
 * this app's package. orderMainShowShareMenu first fetches the share parameters over the network
 * and builds the model from the reply. distribute and transpond open the picture share screen
 * directly, and closeBtnConfig posts a ShareBtnEvent on the default EventBus. The plugin is
 * registered as "share" with global scope.
 */
package com.alibaba.wireless.event.handler.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.anno.PluginContextParam;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginContext;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.share.event.ShareBtnEvent;
import com.alibaba.wireless.share.micro.share.ShareActivity;
import com.alibaba.wireless.share.micro.share.core.ChannelModel;
import com.alibaba.wireless.share.micro.share.core.ShareArgs;
import com.alibaba.wireless.share.model.ShareExtraInfo;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.OrderMainShareResponse;
import com.alibaba.wireless.share.mtop.OrderMainShareResponseData;
import com.alibaba.wireless.share.mtop.ShareRequestApi;

import de.greenrobot.event.EventBus;

/**
 * 分享
 */
public class AliShareEventHandler implements IPlugin {

    public static final String NAME = "share";

    /**
     * 原生分享唤醒ActivityAction
     */
    private static final String SHARE_ACTIVITY_ACTION = "com.alibaba.android.share.ShareActivity";

    @Action(action = "showShareMenu")
    public void showShareMenu(@ContextParam Context context, @Param("shareTitle") String shareTitle,
                              @Param("shareContent") String shareContent, @Param("sharePicUrl") String sharePicUrl,
                              @Param("shareUrl") String shareUrl, @Param("path") String path, @Param("miniAppId") String miniAppId,
                              @Param("shareBusinessId") String shareBusinessId, @Param("shareTemplate") String shareTemplate,
                              @Param("shareTemplateUrl") String shareTemplateUrl, @Param("shareSource") String shareSource,
                              @Param("offerTag") String offerTag, @Param("leftButtonName") String leftButtonName,
                              @Param("rightButtonName") String rightButtonName,
                              @Param(value = "useToken", booleanDefault = true) boolean useToken,
                              @Param("shareExtraInfo") JSONObject shareExtraInfo, @CallbackParam IPluginCallback callback) {
        // A null context fails at once, because the package lookup and activity start below both
        // need it.
        if (context == null) {
            PluginCallBackUtil.callFailed(callback);
            return;
        }

        // Fields are copied exactly as passed, nulls included. Only the source is defaulted: a
        // null or empty shareSource becomes "_others".
        ShareModel shareModel = new ShareModel();
        shareModel.setBusinessId(shareBusinessId);
        shareModel.setShareTitle(shareTitle);
        shareModel.setShareContent(shareContent);
        shareModel.setSharePicUrl(sharePicUrl);
        shareModel.setShareUrl(shareUrl);
        // 分享渠道出参模板
        shareModel.setTemplateUrl(shareTemplateUrl);
        //分享模板
        shareModel.setShareTemplate(shareTemplate);
        //分享来源
        shareModel.setFromWhere(TextUtils.isEmpty(shareSource) ? "_others" : shareSource);
        //商品类型
        shareModel.setOfferTag(offerTag);
        //取消按钮文案
        shareModel.setLeftButtonName(leftButtonName);
        //右侧按钮文案
        shareModel.setRightButtonName(rightButtonName);
        //是否使用token
        shareModel.setUseToken(useToken);

        // 分享到小程序需要的miniAppId&path
        shareModel.setPath(path);
        shareModel.setMiniAppId(miniAppId);
        // 渠道分享需要的额外信息
        if (shareExtraInfo != null) {
            // 将传入的json转为ShareExtraInfo
            ShareExtraInfo info = JSONObject.parseObject(shareExtraInfo.toJSONString(), ShareExtraInfo.class);
            // The extra info is round-tripped through a JSON string so that fastjson maps its keys
            // onto ShareExtraInfo. When shareExtraInfo is absent, the model carries none.
            shareModel.setShareExtraInfo(info);
        }

        // The action string together with the app's own package resolves the intent to this app's
        // share activity.
        Intent intent = new Intent(SHARE_ACTIVITY_ACTION);
        intent.putExtra("shareModel", shareModel);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);

        // Success is reported as soon as the activity is started, not when the user finishes
        // sharing.
        PluginCallBackUtil.callSuccess(callback);
    }

    @Action(action = "newShowShareMenu")
    public void newShowShareMenu(@PluginContextParam PluginContext pluginContext) {
        // Unlike showShareMenu, this reads fields from the raw paramObj, passes the whole object
        // along and marks the model as the new bridge. The only callback here is the failure for a
        // null context.
        Context context = pluginContext.context;
        if (context == null) {
            PluginCallBackUtil.callFailed(pluginContext.callback);
            return;
        }

        ShareModel shareModel = new ShareModel();
        // 标示新的H5分享
        shareModel.setNewBridge(true);
        // 新的H5分享的参数接口
        shareModel.setNewShareReqParams(pluginContext.paramObj);
        // 分享来源
        String bizType = pluginContext.paramObj.getString("bizType");
        // bizType chooses the source; if it is missing or empty, the source falls back to
        // "_others".
        shareModel.setFromWhere(TextUtils.isEmpty(bizType) ? "_others" : bizType);
        // 商品url
        shareModel.setShareUrl(pluginContext.paramObj.getString("originalUrl"));
        // 分享文案
        shareModel.setShareContent(pluginContext.paramObj.getString("shareContent"));
        // 分享标题
        shareModel.setShareTitle(pluginContext.paramObj.getString("shareTitle"));
        // 分享图片
        shareModel.setSharePicUrl(pluginContext.paramObj.getString("sharePicUrl"));
        // 小程序id
        shareModel.setMiniAppId(pluginContext.paramObj.getString("miniAppId"));
        // 小程序path
        shareModel.setPath(pluginContext.paramObj.getString("path"));

        Intent intent = new Intent(SHARE_ACTIVITY_ACTION);
        intent.putExtra("shareModel", shareModel);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 订单列表分享入口
     */
    @Action(action = "showShareMenuForOrderList")
    public void showShareMenuForOrderList(@PluginContextParam PluginContext pluginContext) {
        Context context = pluginContext.context;
        if (context == null) {
            PluginCallBackUtil.callFailed(pluginContext.callback);
            return;
        }

        // The order-list entry uses offerId as the business id and fixes the source to
        // "orderList". It sets no mini-program fields.
        ShareModel shareModel = new ShareModel();
        shareModel.setNewShareReqParams(pluginContext.paramObj);
        // 商品 id
        shareModel.setBusinessId(pluginContext.paramObj.getString("offerId"));
        // 分享文案
        shareModel.setShareContent(pluginContext.paramObj.getString("shareContent"));
        // 分享标题
        shareModel.setShareTitle(pluginContext.paramObj.getString("shareTitle"));
        // 分享图片
        shareModel.setSharePicUrl(pluginContext.paramObj.getString("sharePicUrl"));
        // 商品url
        shareModel.setShareUrl(pluginContext.paramObj.getString("originalUrl"));
        // 订单列表分享
        shareModel.setFromWhere("orderList");
        shareModel.setNewBridge(true);// 标示新的H5分享
        Intent intent = new Intent(SHARE_ACTIVITY_ACTION);
        intent.putExtra("shareModel", shareModel);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Action(action = "distribute", desc = "铺货")
    public void distribute(@ContextParam Context context, @Param("content") String content, @Param("offerId") String offerId,
                           @Param("feedId") long feedId, @Param("feedType") int feedType, @CallbackParam IPluginCallback callback) {

            // Any exception from opening the picture share screen becomes a failure callback
            // instead of reaching the bridge.
            try {
                ShareActivity.startPicShareActivity(context, content, null, offerId, new ShareArgs(feedId, feedType));
                PluginCallBackUtil.callSuccess(callback);
            } catch (Exception e) {
                PluginCallBackUtil.callFailed(callback);
            }

    }

    @Action(action = "transpond")
    public void transpond(@ContextParam Context context, @Param("sellerId") String sellerId, @Param("offerId") String offerId,
                          @Param("channelList") String channelList,  @CallbackParam IPluginCallback callback) {

        // channelList arrives as a JSON array string and is parsed into ChannelModel objects
        // before the offer's share screen opens.
        ShareActivity.startPicShareActivityInOffer(context, offerId, sellerId, JSON.parseArray(channelList, ChannelModel.class));
        PluginCallBackUtil.callSuccess(callback);
    }

    @Action(action = "closeBtnConfig")
    public void adjustShareCloseBtn(@Param("show") boolean show, @Param("top") int top, @Param("right") int right,
                                    @Param("img") String url, @CallbackParam IPluginCallback callback) {
        // The close-button settings are published on the default EventBus. Success only means the
        // event was posted, whether or not a subscriber handled it.
        ShareBtnEvent event = new ShareBtnEvent();
        event.setImg(url);
        event.setShow(show);
        event.setTop(top);
        event.setRight(right);
        EventBus.getDefault().post(event);
        PluginCallBackUtil.callSuccess(callback);

    }

    /**
     * 订单主页单商品订单分享
     */
    @Action(action = "orderMainShowShareMenu")
    public void orderMainShowShareMenu(@PluginContextParam PluginContext pluginContext) {
        final Context context = pluginContext.context;
        // These are captured as finals because the network listener runs later and still needs
        // them.
        final IPluginCallback callback = pluginContext.callback;
        if (context == null) {
            PluginCallBackUtil.callFailed(pluginContext.callback);
            return;
        }

        // The page's whole parameter object is sent as a JSON string. The share activity starts
        // only after the reply arrives.
        ShareRequestApi.requestOrderMainShare(pluginContext.paramObj.toJSONString(), new NetDataListener() {
            @Override
            public void onProgress(String eventId, int currentProgress, int progressMax) {}

            @Override
            public void onDataArrive(NetResult netResult) {
                // Each failed guard falls through to the single callFailed below: a null result,
                // an API failure, missing data, or data that is not OrderMainShareResponseData.
                if (netResult != null && netResult.isApiSuccess() && netResult.getData() != null) {
                    OrderMainShareResponse response = (OrderMainShareResponse) netResult.getData();
                    if (response != null && response.getData() instanceof OrderMainShareResponseData) {
                        OrderMainShareResponseData shareData = response.getData();
                        ShareModel shareModel = new ShareModel();
                        // 标示新的H5分享
                        shareModel.setNewBridge(true);
                        // 新的H5分享的参数接口
                        shareModel.setNewShareReqParams(shareData.shareParams);
                        // 分享来源
                        String bizType = shareData.shareParams.getString("bizType");
                        // The reply's shareParams take the place of the page's parameters, with
                        // bizType again defaulting to "_others".
                        shareModel.setFromWhere(TextUtils.isEmpty(bizType) ? "_others" : bizType);
                        // 商品url
                        shareModel.setShareUrl(shareData.shareParams.getString("originalUrl"));
                        // 分享文案
                        shareModel.setShareContent(shareData.shareParams.getString("shareContent"));
                        // 分享标题
                        shareModel.setShareTitle(shareData.shareParams.getString("shareTitle"));
                        // 分享图片
                        shareModel.setSharePicUrl(shareData.shareParams.getString("sharePicUrl"));

                        Intent intent = new Intent(SHARE_ACTIVITY_ACTION);
                        intent.putExtra("shareModel", shareModel);
                        intent.setPackage(context.getPackageName());
                        context.startActivity(intent);
                        // Returning here skips the failure callback; a successful launch sends no
                        // callback at all.
                        return;
                    }
                }
                PluginCallBackUtil.callFailed(callback);
            }
        });
    }


    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
