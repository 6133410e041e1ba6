/*
 * Builds the entries of the offer detail page's overflow menu and title bar, and turns share data
 * into the ShareModel handed to the share screen. Each create method returns a new list whose
 * items carry a tag, an icon, a label and a click listener. The listeners run later and capture
 * the activity and offer data passed in. On a click they record tracking events, then navigate
 * through Navn or start an activity. The share listeners call genShareModel at click time, and
 * isYXType reads a flag from the offer's global data to choose the search target.
 */
package com.alibaba.wireless.detail_dx.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.other.ShareQrActivity;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.DXShareModel;
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODMenuInfo;
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.share.ShareDataTrack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.widget.layout.WWDataChangeController;
import com.alibaba.wireless.widget.pop.PopManager;
import com.alibaba.wireless.widget.title.SpmUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuInfoUtil {

    /**
     * Tags passed as the first argument to the menu item constructors, alongside literal tags such
     * as 1001, 1002, 2004 and 6002 used in createNormalMenuItems.
     */
    private static final int QRCODE_TAG = 6010;
    private static final int ANSWER_TAG = 6011;
    public static final int CHART_TAG = 6012;
    public static final int SCENE_TAG = 6013;
    public static final int FIND_ALIKE = 6014;
    public static final int SEARCH_TAG = 6015;
    public static final String URL_HELP = "https://gcx.1688.com/cbu/aniuwireless/portal.htm";
    /**
     * Base cart page. The cart listeners append the tao scene query to it for distribution or
     * consign offers.
     */
    public static final String CHART_URL = "http://cart.m.1688.com/page/popCart.html";
    /**
     * Offer page template whose single '?' is a plain placeholder, not a query separator. The
     * DXShareModel overload of genShareModel replaces it with the offer id.
     */
    private static final String OFFER_URL_PREFIX_NEW = "https://m.1688.com/offer/" + "?" +".html";


    private MenuInfoUtil() {
    }

    /**
     * Builds the overflow menu in a fixed order: messages, home, cart, search, help and feedback.
     * The QR-code entry follows when the offer has both a top-bar model and a temp model, then
     * find-similar when it has a detail model. Listeners read offerDetailData when clicked, not
     * when built, so they see its state at click time.
     */
    public static ArrayList<MenuInfo> createNormalMenuItems(final Activity activity,
                                                            final DXOfferDetailData offerDetailData) {
        ArrayList<MenuInfo> menuInfos = new ArrayList<>();
        //消息
        MenuInfo menuAction1 = new MenuInfo(1002, R.drawable.v11_wave_popup_icon_wangwang, "消息",
                new MenuInfo.MenuClickListener() {
                    @Override
                    public void OnClickListener(int position) {
                        PopManager.trackInfoClick("消息", position,
                                "", "");
                        DetailUTHelper.commitClickEvent(activity,
                                "more_wangwang");
                        // Opens the message screen through an implicit action, restricted by
                        // setPackage to this app's own package.
                        Intent intent = new Intent("android.alibaba.action.WXMainActivity");
                        intent.setPackage(AppUtil.getPackageName());
                        activity.startActivity(intent);
                    }
                }
        );
        // Unread counts are read from WWDataChangeController once, while the list is being built.
        menuAction1.setNoRedPointNum(WWDataChangeController.getNoRedPointNum());
        menuAction1.setRedPointNum(WWDataChangeController.getRedPointNum());
        menuInfos.add(menuAction1);
        //首页
        menuInfos.add(new MenuInfo(1001, R.drawable.v11_titleview_icon_home, "首页",
                new MenuInfo.MenuClickListener() {
                    @Override
                    public void OnClickListener(int position) {
                        PopManager.trackInfoClick("首页", position,
                                "http://home.m.1688.com/index.htm", "");
                        DetailUTHelper.commitClickEvent(activity,
                                "more_home");
                        Navn.from().to(Uri.parse("http://home.m.1688.com/index.htm"));
                    }
                }
        ));
        // 采购车
        menuInfos.add(new MenuInfo(1001, R.drawable.v11_menu_icon_cart, "采购车",
                new MenuInfo.MenuClickListener() {
                    @Override
                    public void OnClickListener(int position) {
                        PopManager.trackInfoClick("采购车",
                                position, "", "");
                        DetailUTHelper.commitClickEvent(activity, "more_purchase");
                        Navn.from().to(Uri.parse("http://cart.m.1688.com/page/popCart.html"));
                    }
                }
        ));
        //搜索
        menuInfos.add(new MenuInfo(6002, R.drawable.v11_titleview_search, "搜索",
                new MenuInfo.MenuClickListener() {
                    @Override
                    public void OnClickListener(int position) {
                        PopManager.trackInfoClick("搜索", position,
                                "", "");
                        DetailUTHelper.commitClickEvent(activity,
                                "more_search");
                        // Yanxuan offers open search in the yanxuan scene; all other offers open
                        // the default search input.
                        if (isYXType(offerDetailData)) {
                            Navn.from().to(Uri.parse("http://search.m.1688.com/input/index.html?searchScene=yanxuan"));
                        } else {
                            Navn.from().to(Uri.parse("http://search.m.1688.com/input/index.htm"));
                        }
                    }
                }
        ));
        //阿牛智服
        menuInfos.add(new MenuInfo(ANSWER_TAG, R.drawable.v11_detail_more_icon_aniu, "阿牛智服",
                new MenuInfo.MenuClickListener() {
                    @Override
                    public void OnClickListener(int position) {
                        PopManager.trackInfoClick("阿牛智服",
                                position, "", "");
                        DetailUTHelper.commitClickEvent(activity,
                                "more_help");
                        Navn.from().to(Uri.parse(URL_HELP));
                    }
                }
        ));
        //反馈、举报
        menuInfos.add(new MenuInfo(2004, R.drawable.v11_feedback_icon, "反馈/举报",
                new MenuInfo.MenuClickListener() {
                    @Override
                    public void OnClickListener(int position) {
                        PopManager.trackInfoClick("反馈/举报",
                                position, "https://market.m.taobao.com/app/EdogawaConan/1688-app-feedback/html/index.html", "");
                        DetailUTHelper.commitClickEvent(activity,
                                "more_feedback");
                        Navn.from().to(Uri.parse("https://market.m.taobao.com/app/EdogawaConan/1688-app-feedback/html/index.html"));
                    }
                }
        ));
        //商品二维码
        if (offerDetailData.getTopBarModel() != null && offerDetailData.getTempModel() != null) {
            menuInfos.add(new MenuInfo(QRCODE_TAG, R.drawable.v11_titleview_icon_mycode, "产品二维码",
                    new MenuInfo.MenuClickListener() {
                        @Override
                        public void OnClickListener(int position) {
                            PopManager.trackInfoClick("产品二维码",
                                    position, "", "");
                            Intent intent = new Intent(activity,
                                    ShareQrActivity.class);
                            DetailUTHelper.commitClickEvent(activity, "more_qrcode");
                            intent.putExtra("offer_id", offerDetailData.getTempModel().getOfferId());
                            intent.putExtra("sk", offerDetailData.getTempModel().getSk());
                            intent.putExtra("title",
                                    offerDetailData.getTempModel().getOfferTitle());
                            intent.putExtra("companyName",
                                    offerDetailData.getTempModel().getCompanyName());
                            intent.putExtra("pic",
                                    offerDetailData.getTempModel().getDefaultOfferImg());
                            intent.setPackage(AppUtil.getPackageName());
                            activity.startActivity(intent);
                        }
                    }
            ));
        }

        //找相似
        if (offerDetailData != null && offerDetailData.getDetailModel() != null) {
            menuInfos.add(new MenuInfo(FIND_ALIKE, R.drawable.v11_find_similarities, "找相似", new MenuInfo.MenuClickListener() {
                @Override
                public void OnClickListener(int position) {
                    String offerId = offerDetailData.getDetailModel().getOfferId();
                    PopManager.trackInfoClick("找相似",
                            position, "http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId=" + offerId, "");
                    DetailUTHelper.commitClickEvent(activity, "mytrack_btn_find_alike_click");
                    Navn.from().to(Uri.parse("http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId=" + offerId));
                }
            }));
        }
        return menuInfos;
    }


    /**
     * Builds two title-bar actions, cart then share, each with a right margin of 6. The icons
     * follow the 24V1 UI flag.
     */
    public static ArrayList<ODMenuInfo> createChartMenu(Activity activity, DXOfferDetailData offerDetailData, OdShareClickListener odShareClickListener) {
        //采购车
        ArrayList<ODMenuInfo> topBarMenuItems = new ArrayList<>();
        boolean new24V1UI = OfferDetailFlowActivity.Companion.is_24V1();
        // Activities whose simple class name contains MenuODActivity always use the older icons,
        // whatever is_24V1 returns. A null activity keeps the flag unchanged.
        if (activity != null && activity.getClass().getSimpleName().contains("MenuODActivity")) {
            new24V1UI = false;
        }
        ODMenuInfo addChartMenu = new ODMenuInfo(CHART_TAG,
                new24V1UI ? R.drawable.detail_title_addcart_24v1_normal : R.drawable.detail_title_purchase_cart_black, "采购车",
                new MenuInfo.MenuClickListener() {
                    @Override
                    public void OnClickListener(int position) {
                        DetailUTHelper.commitClickEvent("a262eq.8239380.head.cart", "a262eq.8239380.head.cart", activity);
                        // sk comes from the temp model, or is empty when there is none. Example:
                        // sk "consign" or "distribution" opens the cart with the tao scene query;
                        // any other value, including empty, opens the plain cart page.
                        String sk = offerDetailData.getTempModel() != null ? offerDetailData.getTempModel().getSk() : "";
                        String chartUrl;
                        if (!TextUtils.isEmpty(sk) && ("distribution".equals(sk) || "consign".equals(sk))) {
                            chartUrl = CHART_URL + "?scene=tao";
                        } else {
                            chartUrl = CHART_URL;
                        }
                        Navn.from().to(Uri.parse(chartUrl));
                    }
                });
        addChartMenu.setRightMargin(6);
        topBarMenuItems.add(addChartMenu);

        int shareResId = new24V1UI ? R.drawable.detail_title_share_24v1_normal : R.drawable.detail_title_share_icon;
        MenuInfo.MenuClickListener shareClickListener = new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int position) {
                // The share payload is built at click time from the offer's current share model.
                // It is put in the intent under "shareModel", and the share screen is started
                // within the app's package before the optional callback runs.
                ShareModel shareModel = genShareModel(offerDetailData.getShareModel());
                Intent intent = new Intent("com.alibaba.android.share.ShareActivity");
                intent.setPackage(AppUtil.getPackageName());
                intent.putExtra("shareModel", shareModel);
                activity.startActivity(intent);

                if (null != odShareClickListener) {
                    odShareClickListener.onShareClick();
                }

                // offerId and shareIconImg are added only when their source models exist, and an
                // empty icon is recorded as an empty string. The fixed share type, action type and
                // scene keys are then added, and the properties go to both DetailUTHelper and
                // ShareDataTrack.
                HashMap<String, String> properties = new HashMap<>();
                if (offerDetailData.getDetailModel() != null) {
                    properties.put("offerId", offerDetailData.getDetailModel().getOfferId());
                }
                if (offerDetailData.getShareModel() != null) {
                    properties.put("shareIconImg", TextUtils.isEmpty(offerDetailData.getShareModel().getShareIconImg()) ? "" : offerDetailData.getShareModel().getShareIconImg() + "");
                }
                DetailUTHelper.commitClickEvent("a262eq.8239380.head.share", "a262eq.8239380.head.share", activity);
                properties.put("shareType", "new");
                properties.put("_a_typ", "share");
                properties.put("scene", "offerdetail");
                DetailUTHelper.commitClickEvent(activity, "Button-share", properties);
                ShareDataTrack.getInstance().viewClick("", "Button-share", properties);
            }
        };

        //分享
        ODMenuInfo shareMenu = new ODMenuInfo(CHART_TAG, shareResId, "分享", shareClickListener);
        shareMenu.setRightMargin(6);
        topBarMenuItems.add(shareMenu);
        return topBarMenuItems;
    }

    /**
     * Variant for a transparent title bar. It returns search (only outside the 24V1 UI), then
     * cart, then share, and records an exposure event for each shown item while building. A
     * non-empty templateLeftIconLinkURL overrides the search target.
     */
    public static ArrayList<ODMenuInfo> createChartMenuForTrans(Activity activity, DXOfferDetailData offerDetailData,
                                                                String templateLeftIconLinkURL, OdShareClickListener odShareClickListener) {
        //采购车
        ArrayList<ODMenuInfo> topBarMenuItems = new ArrayList<>();
        boolean new24V1UI = OfferDetailFlowActivity.Companion.is_24V1();
        if (activity != null && activity.getClass().getSimpleName().contains("MenuODActivity")) {
            new24V1UI = false;
        }

        if (!new24V1UI) {
            // Exposure events are committed while the menu is being built, before any click.
            DetailUTHelper.commitExposureOnceEvent(activity, "a262eq.8239380.head.search", "a262eq.8239380.head.search", false);
            int searchResId = R.drawable.detail_title_search_icon_for_bg_trans;
            MenuInfo.MenuClickListener searchClickListener = new MenuInfo.MenuClickListener() {
                @Override
                public void OnClickListener(int position) {
                    DetailUTHelper.commitClickEvent("a262eq.8239380.head.search", "a262eq.8239380.head.search", activity);
                    // Target priority: the template's link if it is not empty, else the yanxuan
                    // search scene for yanxuan offers, else the default search input. The chosen
                    // URL passes through SpmUtil.appendUriQuery with an empty value, and
                    // navigation starts from this activity.
                    String url = !TextUtils.isEmpty(templateLeftIconLinkURL) ? templateLeftIconLinkURL :
                            isYXType(offerDetailData) ? "http://search.m.1688.com/input/index.html?searchScene=yanxuan" :
                                    "http://search.m.1688.com/input/index.html";
                    Navn.from(activity).to(Uri.parse(SpmUtil.appendUriQuery(url, "")));

                    HashMap<String, String> properties = new HashMap<>();
                    if (offerDetailData.getDetailModel() != null) {
                        properties.put("offerId", offerDetailData.getDetailModel().getOfferId());
                    }
                    DetailUTHelper.commitClickEvent(activity, "Button-miniSearch", properties);

                }
            };
            ODMenuInfo searchMenu = new ODMenuInfo(SEARCH_TAG, searchResId, "搜索", searchClickListener);
            searchMenu.setRightMargin(6);
            topBarMenuItems.add(searchMenu);
        }

        DetailUTHelper.commitExposureOnceEvent(activity, "a262eq.8239380.head.cart", "a262eq.8239380.head.cart", false);
        // Unlike createChartMenu, the 24V1 case here uses the cart and share drawables without the
        // "normal" suffix. The older case uses the transparent-background drawables.
        int purchaseResId = new24V1UI ? R.drawable.detail_title_addcart_24v1 :
                R.drawable.detail_title_purchase_cart_for_bg_trans;
        ODMenuInfo addChartMenu = new ODMenuInfo(CHART_TAG, purchaseResId, "采购车",
                new MenuInfo.MenuClickListener() {
                    @Override
                    public void OnClickListener(int position) {
                        DetailUTHelper.commitClickEvent("a262eq.8239380.head.cart", "a262eq.8239380.head.cart", activity);
                        String sk = offerDetailData.getTempModel() != null ? offerDetailData.getTempModel().getSk() : "";
                        String chartUrl;
                        if (!TextUtils.isEmpty(sk) && ("distribution".equals(sk) || "consign".equals(sk))) {
                            chartUrl = CHART_URL + "?scene=tao";
                        } else {
                            chartUrl = CHART_URL;
                        }
                        Navn.from().to(Uri.parse(chartUrl));
                    }
                });
        addChartMenu.setRightMargin(6);
        topBarMenuItems.add(addChartMenu);

        DetailUTHelper.commitExposureOnceEvent(activity, "a262eq.8239380.head.share", "a262eq.8239380.head.share", false);
        int shareResId = new24V1UI ? R.drawable.detail_title_share_24v1 : R.drawable.detail_title_share_icon_for_bg_trans;
        MenuInfo.MenuClickListener shareClickListener = new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int position) {
                // This share listener commits only the SPM click and the ShareDataTrack event. It
                // does not send the "Button-share" DetailUTHelper event that createChartMenu's
                // share listener sends.
                DetailUTHelper.commitClickEvent("a262eq.8239380.head.share", "a262eq.8239380.head.share", activity);
                ShareModel shareModel = genShareModel(offerDetailData.getShareModel());
                Intent intent = new Intent("com.alibaba.android.share.ShareActivity");
                intent.setPackage(AppUtil.getPackageName());
                intent.putExtra("shareModel", shareModel);
                activity.startActivity(intent);

                if (null != odShareClickListener) {
                    odShareClickListener.onShareClick();
                }

                HashMap<String, String> properties = new HashMap<>();
                if (offerDetailData.getDetailModel() != null) {
                    properties.put("offerId", offerDetailData.getDetailModel().getOfferId());
                }
                if (offerDetailData.getShareModel() != null) {
                    properties.put("shareIconImg", TextUtils.isEmpty(offerDetailData.getShareModel().getShareIconImg()) ? "" : offerDetailData.getShareModel().getShareIconImg() + "");
                }
                properties.put("shareType", "new");
                properties.put("_a_typ", "share");
                properties.put("scene", "offerdetail");
                ShareDataTrack.getInstance().viewClick("", "Button-share", properties);
            }
        };
        ODMenuInfo shareMenu;
        // A non-empty shareIconImg in the share model makes the share item use that image string
        // instead of the drawable id. The listener is the same either way.
        if (offerDetailData != null && offerDetailData.getShareModel() != null &&
                !TextUtils.isEmpty(offerDetailData.getShareModel().getShareIconImg())) {
            shareMenu = new ODMenuInfo(CHART_TAG, offerDetailData.getShareModel().getShareIconImg(), "分享", shareClickListener);
        } else {
            shareMenu = new ODMenuInfo(CHART_TAG, shareResId, "分享", shareClickListener);
        }
        shareMenu.setRightMargin(6);
        topBarMenuItems.add(shareMenu);

        return topBarMenuItems;
    }

    /**
     * Returns true only when global data holds exposeInfo.exposeArgs.isYanxuanOffer set to true. A
     * missing object at any level, or a missing flag, yields false. Global data itself is
     * dereferenced, so it must be non-null.
     */
    public static boolean isYXType(DXOfferDetailData offerDetailData) {
        JSONObject exposeInfo = offerDetailData.getGlobalData().getJSONObject("exposeInfo");
        if (exposeInfo != null) {
            JSONObject exposeArgs = exposeInfo.getJSONObject("exposeArgs");
            if (exposeArgs != null) {
                Boolean isYX = exposeArgs.getBoolean("isYanxuanOffer");
                if (isYX != null) {
                    return isYX;
                }
            }
        }
        return false;
    }

    /**
     * Converts a share JSON object into a ShareModel, writing the same values both through the
     * model's setters and into a request-params object. Null input returns null. Missing or empty
     * strings become "", except bizType, which defaults to "_others" for both the params and
     * fromWhere. pageContent is copied only when present.
     */
    public static ShareModel genShareModel(JSONObject shareModel) {
        if (null == shareModel) {
            return null;
        }
        String shareContent = shareModel.getString("shareContent");
        String bizType = shareModel.getString("bizType");
        String originalUrl = shareModel.getString("originalUrl");
        String shareTitle = shareModel.getString("shareTitle");
        String sharePicUrl = shareModel.getString("sharePicUrl");
        String sceneType = shareModel.getString("sceneType");
        JSONObject pageContentObject = shareModel.getJSONObject("pageContent");

        JSONObject reqParamsObject = new JSONObject();
        reqParamsObject.put("bizType", TextUtils.isEmpty(bizType) ? "_others" : bizType);
        reqParamsObject.put("sceneType", TextUtils.isEmpty(sceneType) ? "" : sceneType);
        reqParamsObject.put("originalUrl", TextUtils.isEmpty(originalUrl) ? "" : originalUrl);
        reqParamsObject.put("shareContent", TextUtils.isEmpty(shareContent) ? "" : shareContent);
        reqParamsObject.put("shareTitle", TextUtils.isEmpty(shareTitle) ? "" : shareTitle);
        reqParamsObject.put("sharePicUrl", TextUtils.isEmpty(sharePicUrl) ? "" : sharePicUrl);
        if (null != pageContentObject) {
            reqParamsObject.put("pageContent", pageContentObject);
        }

        com.alibaba.wireless.share.model.ShareModel model = new com.alibaba.wireless.share.model.ShareModel();
        model.setNewBridge(true);
        model.setFromWhere(TextUtils.isEmpty(bizType) ? "_others" : bizType);
        model.setShareUrl(TextUtils.isEmpty(originalUrl) ? "" : originalUrl);
        model.setShareContent(TextUtils.isEmpty(shareContent) ? "" : shareContent);
        model.setShareTitle(TextUtils.isEmpty(shareTitle) ? "" : shareTitle);
        model.setSharePicUrl(TextUtils.isEmpty(sharePicUrl) ? "" : sharePicUrl);
        model.setNewShareReqParams(reqParamsObject);
        
        return model;
    }

    /**
     * Builds an offer's share payload from a DXShareModel, and returns null for null input.
     * bizType starts as "offer" and sceneType as "offerdetail". Each is replaced by the offer
     * tag's value when the tag exists and that value is not empty.
     */
    public static ShareModel genShareModel(DXShareModel dxShareModel) {
        if (null == dxShareModel) {
            return null;
        }
        ShareModel shareModel = new ShareModel();
        shareModel.setNewBridge(true);
        JSONObject sceneObject = new JSONObject();
        sceneObject.put("bizType", "offer");
        sceneObject.put("sceneType", "offerdetail");

        if (null != dxShareModel && null != dxShareModel.getOfferTag()) {
            DXShareModel.Tag offerTagObj = dxShareModel.getOfferTag();

            if (!TextUtils.isEmpty(offerTagObj.getShareBizType())) {
                sceneObject.put("bizType", offerTagObj.getShareBizType());
            }
            if (!TextUtils.isEmpty(offerTagObj.getShareSceneType())) {
                sceneObject.put("sceneType", offerTagObj.getShareSceneType());
            }
        }

        shareModel.setFromWhere("offerdetail");
        String offerId = dxShareModel.getOfferId();
        String sk = dxShareModel.getSk();
        // Example: offerId 123 and sk abc give the query
        // ?rpg-cnt=share.offerDetail&sk=abc&offerId=123, and an empty sk leaves the sk pair out.
        // The page URL is the template with its placeholder replaced by 123, followed by this
        // query.
        String params = "";
        if (!TextUtils.isEmpty(sk)) {
            params = "?rpg-cnt=share.offerDetail" + "&sk=" + sk;
        } else {
            params = "?rpg-cnt=share.offerDetail";
        }
        params += "&offerId=" + offerId;
        String originalUrl = OFFER_URL_PREFIX_NEW.replace("?", offerId);
        originalUrl += params;
        sceneObject.put("originalUrl", originalUrl);
        sceneObject.put("shareContent", dxShareModel.getSubTitle());
        sceneObject.put("shareTitle", dxShareModel.getSubject());
        sceneObject.put("sharePicUrl", dxShareModel.getPicUrl());
        // pageContent carries only the offer id, as businessId, and the same id is also set as the
        // model's business id.
        JSONObject pageObject = new JSONObject();
        pageObject.put("businessId", offerId);
        sceneObject.put("pageContent", pageObject);

        // The model's URL, title, picture and content repeat the values placed in the params
        // object. The mini-app id and path come only from the DXShareModel.
        shareModel.setShareUrl(originalUrl);
        shareModel.setShareTitle(dxShareModel.getSubject());
        shareModel.setSharePicUrl(dxShareModel.getPicUrl());
        shareModel.setShareContent(dxShareModel.getSubTitle());
        shareModel.setBusinessId(offerId);
        shareModel.setMiniAppId(dxShareModel.getMiniAppId());
        shareModel.setPath(dxShareModel.getPath());
        shareModel.setNewShareReqParams(sceneObject);
        return shareModel;

    }


}
