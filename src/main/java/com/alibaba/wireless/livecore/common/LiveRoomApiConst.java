/*
 * Holds the mtop API names used by the live room as public static strings and builds MtopApi
 * descriptors for them. Callers pass one of these names to an apiDefine overload, which fills a
 * fresh MtopApi; the shorter overloads supply defaults and delegate to the four-argument form.
 */
package com.alibaba.wireless.livecore.common;

import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

public class LiveRoomApiConst {

    public static String LIVEROOM_SHARE_TYPE = "mtop.mbox.fc.common.gateway";
    /* 获取直播间商品列表 */
    public static String GOODS_LIST = "mtop.alibaba.wireless.live.queryLiveOfferList";
    /* 获取直播间商品分页列表 */
    public static String GOODS_LIST_PAGE = "mtop.alibaba.wireless.live.queryPageLiveOfferList";
    /**
     * A separate paged goods-list name from GOODS_LIST_PAGE; like every name here it becomes a
     * request descriptor only through apiDefine.
     */
    public static String NEW_GOODS_LIST_PAGE = "mtop.alibaba.wireless.live.queryPageLiveOfferListNewOffer";
    public static String TIME_SHIFT_GOODS_LIST = "mtop.alibaba.wireless.live.ondemand";
    /* 获取优惠券的列表 */
    public static String COUPONS_LIST = "mtop.taobao.widgetService.getJsonComponentRequireLogin";
    /* 获取优惠券的列表for820现场版 */
    public static String COUPONS_LIST_FOR_820 = "mtop.alibaba.wireless.coupon.streamerCouponList";
    /* 领取优惠券 */
    public static String COUPONS_GET = "com.alibaba.china.marketing.mtop.MtopCouponService.applyCoupon";
    /* 领取优惠券 */
    public static String LIVE_GET_COUPONS = "mtop.alibaba.wireless.activity.send820ActivityCoupon";
    /* 领取粉丝券 */
    public static String PRIVATE_COUPONS_GET = "mtop.alibaba.wireless.interactivemarketing.receiveFansCoupon";
    /* 获取商家二维码 */
    public static String SUPPLIER_QR_GET = "mtop.1688.wbc.userservice.supplieruserqrcode";
    /* 发送打开商品消息 */
    public static String GO_OFFER = "mtop.alibaba.wireless.live.msg.sendOpenOfferMessage";
    // 直播权益信息
    public static String LIVE_ROOM_POWER_MSG = "mtop.fc.alibaba.wireless.live.powermsg";
    // 商品点赞
    public static String LIVE_ROOM_LIKE_OFFER = "mtop.alibaba.wireless.liveroom.likeoffer";
    //增加抽奖参与人
    public static String LIVE_ADDPARTICIPATEMEMBER = "mtop.alibaba.wireless.live.lottery.addParticipateMember";
    //抽奖取消报名
    public static String LIVE_LOTTERY_CANCEL = "mtop.alibaba.wireless.live.lottery.cancle";
    //开启抽奖
    public static String LIVE_LOTTERY_OPEN = "mtop.alibaba.wireless.live.lottery.open";
    //直播间抽奖
    public static String LIVE_LOTTERY = "mtop.1688.wbc.wirelessliveservice.lotteryInLive";
    //增加关注
    public static String LIVE_FOLLOW = "mtop.1688.live.followservice.batchaddfollow";
    //取消关注
    public static String LIVE_REMOVE_FOLLOW = "mtop.1688.wbc.feed.followservice.batchremovefollow";
    //加入购物车
    public static String LIVE_ADD_SHOPCART_UT = "mtop.alibaba.wireless.trace.addShopCart";
    public static String LIVE_UNREMIND = "mtop.ali.subscribe.removeWSubBuyMsg";
    public static String LIVE_REMIND = "mtop.ali.subscribe.addWSubBuyMsg";

    /**
     * Defaults to version "1.0" with NEED_ECODE and NEED_SESSION both false; for example
     * apiDefine(GOODS_LIST) yields an MtopApi whose API_NAME is the GOODS_LIST string, VERSION is
     * "1.0" and both flags are false.
     */
    public static MtopApi apiDefine(String apiName) {
        return apiDefine(apiName, "1.0", false, false);
    }

    /**
     * Only the version is defaulted to "1.0"; use this form when the call needs ecode or a session
     * but keeps that version.
     */
    public static MtopApi apiDefine(String apiName, boolean needEcode, boolean needSession) {
        return apiDefine(apiName, "1.0", needEcode, needSession);
    }

    /**
     * Each call returns a new MtopApi, so setting its public fields never affects other
     * descriptors; apiName is stored as given, with no check that it is one of this class's
     * constants.
     */
    public static MtopApi apiDefine(String apiName, String version, boolean needEcode, boolean needSession) {
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = apiName;
        mtopApi.VERSION = version;
        mtopApi.NEED_ECODE = needEcode;
        mtopApi.NEED_SESSION = needSession;
        return mtopApi;
    }

    public static String LIVE_FOLLOW_GIFT = "mtop.alibaba.wireless.live.attentionStreamer";
    public static String LIVE_TRACEUSERACTION = "mtop.alibaba.wireless.trace.traceUserAction";

    public static String LIVE_REALTIME_REPORT = "mtop.cbu.wireless.live.trace.UniformRealTimeReportService";
}
