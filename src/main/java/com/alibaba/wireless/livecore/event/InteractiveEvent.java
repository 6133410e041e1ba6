/*
 * Carries one interactive event through the live room as an int type code plus a payload of any
 * type T. A sender builds it with one of the MSG_TYPE constants and a payload; receivers read
 * getType() to decide what the event means and how to treat getData(). Both fields are set only by
 * the constructor, so an event cannot change after it is created.
 */
package com.alibaba.wireless.livecore.event;

public class InteractiveEvent<T> {

    /**
     * The codes cover 5000 through 5058 with every value used exactly once, but declaration order
     * is not numeric order, so check the whole list before taking a number for a new type.
     */
    public static final int MSG_TYPE_FAVOR = 5000;
    public static final int MSG_TYPE_CHAT = 5001;
    public static final int MSG_TYPE_OFFER = 5002;
    public static final int MSG_TYPE_TRADE = 5003;
    public static final int MSG_TYPE_FOLLOW = 5004;
    public static final int MSG_TYPE_NOTICE = 5005;
    public static final int MSG_TYPE_NOTICE_CONTENT = 5006;
    public static final int MSG_TYPE_HAS_NOTICE = 5007;
    public static final int MSG_TYPE_CYB = 5008;
    public static final int MSG_TYPE_KEYBOARD = 5009;
    public static final int MSG_TYPE_INPUT = 5011;
    /**
     * Declared after 5011 even though its value is lower; the value, not the position, identifies
     * the type.
     */
    public static final int MSG_TYPE_VIDEO_SIZE = 5010;
    public static final int MSG_TYPE_DISABLE_SMALL_WINDOW = 5012;
    public static final int MSG_TYPE_ROOM_TYPE = 5013;
    public static final int MSG_TYPE_SHOW_COUPONS = 5014;
    public static final int MSG_TYPE_SHOW_GOODS = 5015;
    public static final int MSG_TYPE_WEEX = 5016;
    public static final int MSG_TYPE_SHARE = 5017;
    public static final int MSG_TYPE_TIME_SHIFT = 5018;
    public static final int MSG_TYPE_BACK_TO_LIVE = 5019;
    public static final int MSG_TYPE_HAS_MARKET_SHARE = 5020;
    public static final int MSG_TYPE_ROOM_GM_STYLE = 5021;

    public static final int MSG_TYPE_DYNAMIC_POP = 5022;
    public static final int MSG_TYPE_DYNAMIC_DIMISS = 5023;
    public static final int MSG_TYPE_DYNAMIC_UPDATE_VIEW = 5024;

    // 分片数据, 主动推送
    public static final int MSG_TYPE_SLICE_DATA = 5025;

    //通用额外数据
    public static final int MSG_TYPE_EXTRA_DATA = 5026;
    public static final int MSG_TYPE_POP_OFFER_LIST = 5027;
    //弹出时移商品列表
    public static final int MSG_TYPE_POP_TIMESHIFT_OFFER_LIST = 5028;
    public static final int MSG_TYPE_NOTIFY_H5_OFFER_LIST_OPEN = 5029;
    public static final int MSG_TYPE_NOTIFY_H5_OFFER_LIST_COLLOPSE = 5030;

    public static final int MSG_TYPE_HIDE_ALL_DYNAMIC_POP = 5031;
    public static final int MSG_TYPE_SHOW_ALL_DYNAMIC_POP = 5032;
    public static final int MSG_TYPE_LOTTERY_BEGIN = 5033;
    //已经拉取到视频源数据了
    public static final int MSG_TYPE_VIDEO_DATA_ARRIVE = 5034;

    public static final int MSG_TYPE_INPUT_FRAME_VISIBILITY_CHANGE = 5035;

    public static final int MSG_TYPE_WEBVIEW_CLOSE = 5036;

    public static final int MSG_TYPE_OPEN_FACTORY_REPORT = 5037;
    public static final int MSG_TYPE_MORE_BTN_CLICK = 5038;

    /**
     * The numbering jumps to 5051 here and resumes at 5039 below, so codes 5039 to 5050 appear
     * later in the class.
     */
    public static final int MSG_TYPE_CURRENT_DAY_RECOMMEND = 5051;
    public static final int MSG_TYPE_CURRENT_BOTTOM_CLICK = 5052;
    public static final int MSG_TYPE_TODAY_RECOMMEND_LEAVE = 5053;

    // 礼物相关
    public static final int MSG_TYPE_OPEN_GIFT_DIALOG = 5055;
    public static final int MSG_TYPE_LEFT_GIFT_NOTICE = 5056;
    public static final int MSG_TYPE_GIFT_BOTTOM_WINDOW = 5057;
    public static final int MSG_TYPE_UPDATE_DRAWING_CACHE = 5058;

    //发送文本消息
    public static final int MSG_TYPE_SEND_TEXT_MESSAGE = 5039;
    //发送follow action
    public static final int MSG_TYPE_SEND_FOLLOW_ACTION = 5040;
    //open浮层
    public static final int MSG_TYPE_OPEN_H5_FANS_PAGE = 5041;
    //增加点赞
    public static final int MSG_TYPE_ADD_FAVOR = 5042;
    public static final int MSG_TYPE_SHOW_OFFER_HINT = 5043;
    //播放倍速
    public static final int MSG_TYPE_PLAY_RATE = 5044;
    //关闭商品弹层时,处理
    public static final int MSG_TYPE_SHOW_GOODS_REFRESH = 5045;
    //搜索过来的打开输入框
    public static final int MSG_TYPE_SEARCH_INPUT = 5046;

    public static final int MSG_TYPE_DINAMIC_FIRE = 5047;

    public static final int MSG_TYPE_SHORT_VIDEO_SHIFT = 5048;

    public static final int MSG_TYPE_LIVE_OFFER_BOX_SHOW = 5049;

    public static final int MSG_TYPE_ANCHOR_SELF_SHIFT = 5050;

    /**
     * 5054 fills the gap left between 5053 and 5055 in the block above.
     */
    public static final int MSG_TYPE_INSERT_CARD_TAB2 = 5054;

    private int type;
    private T data;

    /**
     * Neither argument is checked: any int is accepted as a type and data may be null, so the
     * receiver must match T to the type code itself.
     */
    public InteractiveEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
