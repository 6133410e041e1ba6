/*
 * Serves share-related JavaScript bridge actions after the base plugin accepts them. Some actions
 * work directly: they send text or an image through the WeChat share channel, save photos, or
 * start the picture share screen, then answer the page with a map holding success. Others are
 * forwarded, raw or rebuilt, to the share event service and answered from its callback. Each call
 * makes a fresh result map and also stores it in the public callBack field, so the field always
 * points at the latest call's map. The method returns true for each recognized action and false
 * for unknown ones.
 */
package com.alibaba.wireless.container.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.service.EventService;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.micro.share.ShareActivity;
import com.alibaba.wireless.share.platforms.IWXShare;
import com.alibaba.wireless.share.platforms.factory.ShareChannelFactory;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AliShareHandler extends BaseAliWvApiPlugin {

    /**
     * Points at the result map of the most recent execute call; replaced at the start of each
     * call.
     */
    public HashMap<String, Object> callBack = new HashMap<>();
    /**
     * Share channel from the factory, cast to IWXShare. Each WeChat action checks it for null
     * before use and takes the failure reply when it is null.
     */
    private final IWXShare wxShare = (IWXShare) ShareChannelFactory.getShareChannel(1);

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext wvCallBackContext) {
        // The base plugin decides first. A refused call returns false before any result map is
        // made.
        boolean result = super.execute(action, params, wvCallBackContext);
        if (!result) {
            return false;
        }

        // The local final copy lets the anonymous callbacks below fill this call's map, even after
        // a later call replaces the field.
        final HashMap<String, Object> callBack = new HashMap<>();
        this.callBack = callBack;
        EventService eventService = EventService.getInstance();

        switch (action) {
            case "directlyShareTextToWechat":
                // A null parse result or an empty shareContent falls through to the failure reply
                // below.
                JSONObject shareTextObj = JSONObject.parseObject(params);
                if (shareTextObj != null) {
                    String shareContent = shareTextObj.getString("shareContent");
                    if (!TextUtils.isEmpty(shareContent) && wxShare != null) {
                        wxShare.sysShareTextWeChat(getContext(), shareContent);
                        callBack.put("success", "true");
                        JSAPIUtil.callbackSucess(wvCallBackContext, callBack);
                        // Breaking here skips the failure lines that follow.
                        break;
                    }
                }
                callBack.put("success", "false");
                // The failure reply sends the map's text form, for example '{success=false}', not
                // the map itself.
                JSAPIUtil.callbackfail(wvCallBackContext, String.valueOf(callBack));
                break;
            case "showShareMenuForOrderList":
                showShareMenuForOrderList(params, wvCallBackContext);
                break;
            case "distribute":
            case "closeBtnConfig":
            case "transpond":
                // These three actions share one forwarding path with the raw params. Success
                // carries no data, and failure passes null as the message.
                eventService.callEvent(getContext(), "share", action, params, new IEventCallback() {
                    @Override
                    public void callSuccess(EventResult eventResult) {
                        JSAPIUtil.callbackSucess(wvCallBackContext, null);
                    }

                    @Override
                    public void callFailed(EventResult eventResult) {
                        JSAPIUtil.callbackfail(wvCallBackContext, null);
                    }
                });
                return true;
            case "newShowShareMenu":
                newShareMenu(params, wvCallBackContext);
                break;
            case "showShareMenu":
                share(params, wvCallBackContext);
                break;
            case "directlyShareImageToWechat":
                JSONObject shareImageObj = JSONObject.parseObject(params);
                if (shareImageObj != null) {
                    String url = shareImageObj.getString("imgCookUrl");
                    if (!TextUtils.isEmpty(url) && wxShare != null) {
                        // The reply comes from the channel's callback, so this branch returns
                        // without answering the page itself.
                        wxShare.sysShareImageWeChat(getContext(),
                                url, new ShareCallBack() {

                                    @Override
                                    public void onSuccess(Object... objects) {
                                        callBack.put("success", "true");
                                        JSAPIUtil.callbackSucess(wvCallBackContext, callBack);
                                        Log.d("AliShareHandler", "directlyShareImageToWechat callback to H5 : success!");
                                    }

                                    @Override
                                    public void onFail() {
                                        callBack.put("success", "false");
                                        JSAPIUtil.callbackfail(wvCallBackContext, String.valueOf(callBack));
                                        Log.d("AliShareHandler", "directlyShareImageToWechat callback to H5 : fail! authority not granted");
                                    }
                                });
                        // Returning here skips the immediate failure reply below.
                        return true;
                    }
                }
                callBack.put("success", "false");
                JSAPIUtil.callbackfail(wvCallBackContext, String.valueOf(callBack));
                break;
            case "savePhotos":
                Log.d("AliShareHandler", "savePhotos : start!");
                JSONObject savePhotosObj = JSONObject.parseObject(params);
                if (savePhotosObj != null) {
                    String imgCookUrls = savePhotosObj.getString("imgCookUrl");
                    if (!TextUtils.isEmpty(imgCookUrls) && wxShare != null) {
                        // Saving follows the image path: the whole imgCookUrl string goes to the
                        // channel, and the reply comes from its callback.
                        wxShare.savaPhotos(getContext(), imgCookUrls, new ShareCallBack() {
                            @Override
                            public void onSuccess(Object... objects) {
                                callBack.put("success", "true");
                                JSAPIUtil.callbackSucess(wvCallBackContext, callBack);
                                Log.d("AliShareHandler", "savePhotos callback to H5 : success!");
                            }

                            @Override
                            public void onFail() {
                                callBack.put("success", "false");
                                JSAPIUtil.callbackfail(wvCallBackContext, String.valueOf(callBack));
                                Log.d("AliShareHandler", "savePhotos callback to H5 : fail! authority not granted");
                            }
                        });
                        // Returning here skips the immediate failure reply below.
                        return true;
                    }
                }
                callBack.put("success", "false");
                JSAPIUtil.callbackfail(wvCallBackContext, String.valueOf(callBack));
                break;
            case "showWechatShareMenu":
                JSONObject wechatShareObj = JSONObject.parseObject(params);
                if (wechatShareObj != null) {
                    // The reply reports success as soon as the screen is started, not when sharing
                    // ends.
                    invokeFromH5(getContext(), wechatShareObj.getString("offerId"), wechatShareObj.getString("targetChannelType"));
                    callBack.put("success", "true");
                    // data is the literal text '{}'.
                    callBack.put("data", "{}");
                    JSAPIUtil.callbackSucess(wvCallBackContext, callBack);
                    break;
                }
                // Reached only when params do not parse to an object.
                callBack.put("success", "false");
                callBack.put("data", "{}");
                JSAPIUtil.callbackfail(wvCallBackContext, String.valueOf(callBack));
                break;
            // Unknown actions are left unhandled and get no reply.
            default:
                return false;
        }

        // Reached by every action that breaks out of the switch.
        return true;
    }

    /**
     * Forwards the raw params as showShareMenuForOrderList. Empty params return without any reply
     * to the page.
     */
    private void showShareMenuForOrderList(String params, final WVCallBackContext wvCallBackContext) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        EventService.getInstance().callEvent(getContext(), "share", "showShareMenuForOrderList", params, new IEventCallback() {
            @Override
            public void callSuccess(EventResult eventResult) {
                JSAPIUtil.callbackSucess(wvCallBackContext, null);
            }

            @Override
            public void callFailed(EventResult eventResult) {
                // Every failure is reported as HY_PARAM_ERR, whatever the service returned.
                JSAPIUtil.callbackfail(wvCallBackContext, "HY_PARAM_ERR");
            }
        });
    }

    /**
     * Flattens the page's nested share request into the parameter set sent as showShareMenu. Base
     * fields are copied from shareBaseInfo, button names from aliTokenInfo when it is present, and
     * shareExtraInfo is passed as one nested object.
     */
    private void share(String params, final WVCallBackContext wvCallBackContext) {
        JSONObject shareParams = JSONObject.parseObject(params);
        if (shareParams == null) {
            return;
        }

        JSONObject parameterMap = new JSONObject();

        JSONObject shareBaseInfo = shareParams.getJSONObject("shareBaseInfo");
        JSONObject shareExtraInfo = shareParams.getJSONObject("shareExtraInfo");
        JSONObject aliTokenInfo = shareParams.getJSONObject("aliTokenInfo");
        // A missing shareBaseInfo returns without any reply to the page, as does a null parse
        // result above.
        if (shareBaseInfo == null) {
            return;
        }
        parameterMap.put("shareTitle", shareBaseInfo.getString("shareTitle"));
        parameterMap.put("shareContent", shareBaseInfo.getString("shareContent"));
        parameterMap.put("sharePicUrl", shareBaseInfo.getString("sharePicUrl"));
        parameterMap.put("shareUrl", shareBaseInfo.getString("shareUrl"));
        parameterMap.put("shareBusinessId", shareBaseInfo.getString("shareBusinessId"));
        parameterMap.put("shareTemplateUrl", shareBaseInfo.getString("shareTemplateUrl"));
        parameterMap.put("path", shareBaseInfo.getString("path"));
        parameterMap.put("miniAppId", shareBaseInfo.getString("miniAppId"));
        parameterMap.put("shareSource", shareBaseInfo.getString("shareSource"));
        // These two come from the top level of the request, not from shareBaseInfo, and isUseToken
        // is renamed useToken.
        parameterMap.put("shareTemplate", shareParams.getString("shareTemplate"));
        parameterMap.put("useToken", shareParams.getBoolean("isUseToken"));

        if (aliTokenInfo != null) {
            parameterMap.put("leftButtonName", aliTokenInfo.getString("leftButtonName"));
            parameterMap.put("rightButtonName", aliTokenInfo.getString("rightButtonName"));
        }

        parameterMap.put("shareExtraInfo", shareExtraInfo);

        EventService.getInstance().callEvent(getContext(), "share", "showShareMenu", parameterMap.toJSONString(), new IEventCallback() {
            @Override
            public void callSuccess(EventResult eventResult) {
                JSAPIUtil.callbackSucess(wvCallBackContext, null);
            }

            @Override
            public void callFailed(EventResult eventResult) {
                // Every failure is reported as HY_PARAM_ERR, whatever the service returned.
                JSAPIUtil.callbackfail(wvCallBackContext, "HY_PARAM_ERR");
            }
        });
    }


    /**
     * Starts the picture share screen for an offer, passing an empty string and an empty list. The
     * given channel type is used, or wechatFriends when it is empty.
     */
    private void invokeFromH5(Context context, String offerId, String targetChannelType) {
        //如果channelType为空，则传入wechatFriends
        String channelType = TextUtils.isEmpty(targetChannelType) ? "wechatFriends" : targetChannelType;
        ShareActivity.startPicShareActivityWithAutoLaunch(context, offerId, "", new ArrayList<String>(), channelType);
    }

    /**
     * Forwards the raw params as newShowShareMenu. Empty params return without any reply, and any
     * failure is reported as HY_PARAM_ERR.
     */
    private void newShareMenu(String params, final WVCallBackContext wvCallBackContext) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        EventService.getInstance().callEvent(getContext(), "share", "newShowShareMenu", params, new IEventCallback() {
            @Override
            public void callSuccess(EventResult eventResult) {
                JSAPIUtil.callbackSucess(wvCallBackContext, null);
            }

            @Override
            public void callFailed(EventResult eventResult) {
                JSAPIUtil.callbackfail(wvCallBackContext, "HY_PARAM_ERR");
            }
        });

    }

}
