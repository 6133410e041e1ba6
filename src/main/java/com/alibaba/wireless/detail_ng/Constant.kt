/*
 * Holds the shared constants for the detail page: data chunk kind names, view id strings, tab page
 * indices, search page addresses, tracking strings for the header, tabs, black picture viewer and
 * floating video, and a few pixel sizes. Most values are compile-time constants. The pixel sizes
 * are computed from DisplayUtil once, when the object is first initialised.
 */
package com.alibaba.wireless.detail_ng

import com.alibaba.wireless.util.DisplayUtil

object Constant {

    /**
     * Kinds of data chunk, kept as plain strings so they can be compared with values carried in
     * data.
     */
    const val CHUNK_TYPE_FIRST_SCREEN = "FIRST_SCREEN"
    const val CHUNK_TYPE_SYNC_DATA = "SYNC_DATA"
    const val CHUNK_TYPE_ASYNC_DATA = "ASYNC_DATA"
    const val CHUNK_TYPE_ORIGIN_DATA = "ORIGIN_DATA"

    /**
     * Identifiers of page views, given as strings rather than Android resource ids.
     */
    const val ID_LIST_VIEW = "od_content"
    const val ID_NAV_BAR = "od_navbar"
    const val ID_NAV_BAR_ICON = "od_navbar_icon"
    const val ID_FLOAT_VIEW = "od_float"
    const val ID_INSERT_BANNER_AREA = "od_insert_banner_area"

    /**
     * Tab positions in order: product 0, describe 1, recommend 2. These are plain vals rather than
     * const, so callers read them from the object at runtime instead of inlining them.
     */
    val PAGE_PRODUCT_INDEX = 0
    val PAGE_DESCRIBE_INDEX = 1
    val PAGE_RECOMMEND_INDEX = 2
    const val TAG_RECOMMEND = "tag_recommend"
    val DEFAULT_BLUR_HEIGHT = 0

    //推荐页关键词搜索页面
    const val INPUT_SEARCH_URL = "http://search.market.example/input/index.htm"

    // 推荐页找相似页面
    const val SIMILAR_PAGE_URL = "http://search.market.example/similar/index.htm?sceneName=pegasus_610742&showAnim=false&pageLayoutType=staggered&reqType=SIMILARDESIGN"

    val OD_URL = "http://native.market.example/detail/page/index.html"

    /**
     * Intent extra key under which DetailActivity reads its page id, with -1 when the extra is
     * absent.
     */
    const val INTENT_PAGE_ID = "INTENT_PAGE_ID"

    // 分享
    const val NAV_SHARE_SPM_D = "a262eq.8239380/24V2.head.share"
    // 购物车
    const val NAV_CART_SPM_D = "a262eq.8239380/24V2.head.cart"
    // 更多
    const val NAV_MORE_SPM_D = "a262eq.8239380/24V2.head.more"
    // 搜索
    const val NAV_SEARCH_SPM_D = "a262eq.8239380/24V2.head.search"
    // 返回页
    const val NAV_BACK_SPM_D = "a262eq.8239380/24V2.head.back"
    // 详情tab
    const val TAB_DETAIL_SPM_D = "a262eq.8239380/24V2.od_tab.detail"
    // 商品tab
    const val TAB_PRODUCT_SPM_D = "a262eq.8239380/24V2.od_tab.product"
    // 推荐tab
    const val TAB_RECOMMEND_SPM_D = "a262eq.8239380/24V2.od_tab.recommend"
    // 滚动回顶部
    const val TO_TOP_SPM_D = "a262eq.8239380.to_top.0"

    // 足迹
    const val FOOTPRINT_SPM_C = "a262eq.8239380.footprint_pull_down."

    // 黑图
    const val BLACK_PIC_SPM_D = "a262eq.8239380/24V2.blackpic.0"
    // 黑图曝光 SPM
    const val BLACK_PIC_PIC_SPM = "a262eq.8239380/24V2.blackpic.pic"
    // 黑图视频浮层
    const val BLACK_PIC_VIDEO_SPM = "a262eq.8239380/24V2.blackpic.video"
    /**
     * These are the black picture video string above with "/play" and "/pause" appended.
     */
    const val BLACK_PIC_VIDEO_PLAY_SPM = "a262eq.8239380/24V2.blackpic.video/play"
    const val BLACK_PIC_VIDEO_PAUSE_SPM = "a262eq.8239380/24V2.blackpic.video/pause"
    // 浮层视频
    const val FLOAT_VIDEO_SPM_D = "a262eq.8239380.float_video.0"
    // 弹幕
    const val BARRAGE_DETAIL_SPM_D = "a262eq.8239380.barrage_detail.0"
    // 弹幕图片
    const val BARRAGE_IMAGE_SPM_D = "a262eq.8239380.barrage_image.0"


    // blackPicUtPara
    const val BLACK_PIC_PIC_ARG1 = "/1688.od_offerdetail.blackpic.pic"
    const val BLACK_PIC_VIDEO_ARG1 = "/1688.od_offerdetail.blackpic.video"
    const val BLACK_PIC_NAVBAR_PIC_ARG1 = "/1688.od_offerdetail.blackpic.navbar_pic"
    const val BLACK_PIC_NAVBAR_VIDEO_ARG1 = "/1688.od_offerdetail.blackpic.navbar_video"
    /**
     * Every BLACK_PIC_*_ARG1 value except BLACK_PIC_ARG1 begins with this prefix; BLACK_PIC_ARG1
     * has no trailing dot.
     */
    const val BLACK_PIC_PIC_PREFIX = "/1688.od_offerdetail.blackpic."
    const val BLACK_PIC_DOWNLOAD_ARG1 = "/1688.od_offerdetail.blackpic.download"
    const val BLACK_PIC_DOWNLOAD_ALL_ARG1 = "/1688.od_offerdetail.blackpic.download/all"
    const val BLACK_PIC_DOWNLOAD_CANCEL_ARG1 = "/1688.od_offerdetail.blackpic.download/cancel"
    const val BLACK_PIC_DOWNLOAD_ONE_ARG1 = "/1688.od_offerdetail.blackpic.download/one"
    const val BLACK_PIC_VIDEO_PLAY_ARG1 = "/1688.od_offerdetail.blackpic.video/play"
    const val BLACK_PIC_VIDEO_PAUSE_ARG1 = "/1688.od_offerdetail.blackpic.video/pause"
    const val BLACK_PIC_SIMILAR_ARG1 = "/1688.od_offerdetail.blackpic.similar"
    const val BLACK_PIC_SCALE_ARG1 = "/1688.od_offerdetail.blackpic.scale"
    const val BLACK_PIC_CLOSE_ARG1 = "/1688.od_offerdetail.blackpic.close"
    const val BLACK_PIC_ARG1 = "/1688.od_offerdetail.blackpic"



    /**
     * These sizes are fixed when Constant is first initialised and are not recomputed later, for
     * example if the display metrics change.
     */
    val BLUR_PADDING_HEIGHT = DisplayUtil.dipToPixel(18.0f)
    val TEN_DIP_PIXEL = DisplayUtil.dipToPixel(10.0f)
    /**
     * This is a quarter of DisplayUtil.getScreenHeight(), truncated toward zero; a height of 2340
     * gives 585.
     */
    val INSIDE_TOP_VIEW_HEIGHT = (DisplayUtil.getScreenHeight() * 0.25f).toInt()
    val SHAPE_HEIGHT = DisplayUtil.dipToPixel(46.0f)

    // 详情网络接口
    val OFFER_DETAIL_MTOP_API = "mtop.1688.wosc.queryWirelessOfferDetail"

    val OFFER_DETAIL_BIZ = "offer_detail"

    val ROOT_VIEW_ID = "root"
}
