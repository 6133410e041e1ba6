package com.alibaba.lite.search.log

/**
 * Codes are kept as strings. All are six digits except AB_KEY_GET_ERROR, which has five, so it is
 * a separate code from REQUEST_PARAMS_ERROR and not a shortened form of it.
 */
object QLoggerErrorCode {

    // 入参错误
    // 搜索框的ab或入参key错误，key不存在，maps获取失败 REQUEST_PARAMS_ERROR = 100000
    // 搜索框的ab的key不存在，maps获取失败，10000
    const val AB_KEY_GET_ERROR = "10000"
    /**
     * In the 2010xx block, the tens digit picks the request (0 main, 1 paging, 2 load more). The
     * last digit picks the cause (2 network, 3 system, 4 serialization, 5 key data). For example,
     * 201023 is a load-more system error.
     */
    const val REQUEST_PARAMS_ERROR = "100000"
    //返回结构错误
    // 接口响应失败 RESPONSE_ERROR = 201000
    const val RESPONSE_ERROR = "201000"
    // 搜索页接口响应数据错误，keywords为空 MAIN_KEYWORDS_ERROR = 201001
    const val MAIN_KEYWORDS_ERROR = "201001"
    // 搜索页网络错误 MAIN_MTOP_NET_ERROR = 201002
    const val MAIN_MTOP_NET_ERROR = "201002"
    // 搜索页系统错误 MAIN_MTOP_SYS_ERROR = 201003
    const val MAIN_MTOP_SYS_ERROR = "201003"
    // 搜索页数据转换异常 MAIN_RESPONSE_SERIALIZATION_ERROR = 201004
    const val MAIN_RESPONSE_SERIALIZATION_ERROR = "201004"
    // 搜索页数据关键数据错误 MAIN_RESPONSE_KEY_DATA_ERROR = 201005
    const val MAIN_RESPONSE_KEY_DATA_ERROR = "201005"
    // 分页网络错误 PAGE_MTOP_NET_ERROR = 201012
    const val PAGE_MTOP_NET_ERROR = "201012"
    // 分页系统错误 PAGE_MTOP_SYS_ERROR = 201013
    const val PAGE_MTOP_SYS_ERROR = "201013"
    // 分页接口数据转换异常 PAGE_RESPONSE_SERIALIZATION_ERROR = 201014
    const val PAGE_RESPONSE_SERIALIZATION_ERROR = "201014"
    // 分页接口数据关键数据错误 PAGE_RESPONSE_KEY_DATA_ERROR = 201015
    const val PAGE_RESPONSE_KEY_DATA_ERROR = "201015"
    // 搜索更多网络错误 LOAD_MORE_MTOP_NET_ERROR = 201022
    const val LOAD_MORE_MTOP_NET_ERROR = "201022"
    // 搜索更多系统错误 LOAD_MORE_MTOP_SYS_ERROR = 201023
    const val LOAD_MORE_MTOP_SYS_ERROR = "201023"
    // 搜索更多接口数据转换异常 LOAD_MORE_RESPONSE_SERIALIZATION_ERROR = 201024
    const val LOAD_MORE_RESPONSE_SERIALIZATION_ERROR = "201024"
    // 搜索更多接口数据关键数据错误 LOAD_MORE_RESPONSE_KEY_DATA_ERROR = 201025
    const val LOAD_MORE_RESPONSE_KEY_DATA_ERROR = "201025"
    // 响应数据协议错误
    // 搜索主接口结构数据协议错误 MAIN_PROTOCOL_LIST_ERROR = 202005
    const val MAIN_PROTOCOL_LIST_ERROR = "202005"
    // 分页接口结构数据协议错误 PAGE_PROTOCOL_LIST_ERROR = 202004
    const val PAGE_PROTOCOL_LIST_ERROR = "202004"
    // 数据转换异常 CONSUME_DATA_ERROR = 202000
    const val CONSUME_DATA_ERROR = "202000"
    // header数据转换异常，model对象为空 HEADER_MODEL_ERROR = 202003
    const val HEADER_MODEL_ERROR = "202003"
    // header数据转换异常，item对象为null HEADER_ITEM_MODEL_ERROR = 202002
    const val HEADER_ITEM_MODEL_ERROR = "202002"
    // header数据转换异常，sn为空 SN_DATA_ERROR = 202013
    const val SN_DATA_ERROR = "202013"
    // 分类数据转换异常，item对象为null  SORT_DATA_ERROR = 202008
    const val SORT_DATA_ERROR = "202008"
    // 标签数据获取错误，数据返回结构或关键参数字段缺失 TAB_DATA_ERROR = 202007
    const val TAB_DATA_ERROR = "202007"
    // 加载更多时，组件列表数据转换异常 LOAD_MORE_COMPONENT_LIST_ERROR = 202006
    const val LOAD_MORE_COMPONENT_LIST_ERROR ="202006"
    // 筛选tab 数据转换异常 SELECTED_TAB_ERROR = 202009
    const val SELECTED_TAB_ERROR = "202009"
    // 业务组件渲染异常
    // 组件渲染异常，key无法获取container COMPONENT_RENDER_ERROR = 400000
    const val COMPONENT_RENDER_ERROR ="400000"
    // 组件滚动条渲染异常，index 错误 CONTAINER_RENDER_ERROR = 300000
    const val CONTAINER_RENDER_ERROR = "300000"
    //页面渲染

    //高铁数据获取异常，请示参数错误 WEEX_ULR_ERROR = 301001
    const val WEEX_ULR_ERROR = "301001"
    //高铁下拉刷新失败 WEEX_REFRESH_ERROR = 301002
    const val WEEX_REFRESH_ERROR ="301002"
    //高铁渲染失败 WEEX_RENDER_ERROR = 301003
    const val WEEX_RENDER_ERROR = "301003"
    //高铁数据为空 WEEX_PAGE_ERROR = 301000
    const val WEEX_PAGE_ERROR = "301000"
    //H5链接为空 H5_RENDER_URL_ERROR = 302001
    const val H5_RENDER_URL_ERROR = "302001"
    //H5组件渲染失败
    const val H5_RENDER_WEBVIEW_ERROR = "302002"
    /**
     * As with WEEX_PAGE_ERROR 301000, the code ending in 000 is the page-level one, and 302001 and
     * 302002 are narrower causes under it.
     */
    const val H5_PAGE_ERROR = "302000"


    /**最佳实践相关错误码 star**/
    /***************** 500000~500009保留给老的切bucket 方案**********************/
    const val SMART_REFRESH_ERROR = "500000"
    /**
     * 500001 to 500009 fill the range reserved above for the old bucket scheme, so no further
     * codes fit in that scheme's range.
     */
    const val SMART_REFRESH_EXP_SWITCH_OFF_ERROR = "500001"
    const val SMART_REFRESH_INTERVAL_TOO_SHORT_ERROR = "500002"
    const val SMART_REFRESH_CODE = "500003"
    const val SMART_REFRESH_LESS_MORE_ERROR = "500004"
    const val SMART_REFRESH_SUBSCRIBE_ERROR = "500005"
    const val SMART_REFRESH_FILTER_ERROR = "500006"
    const val SMART_REFRESH_UNEXPOSED_COUNT_ERROR = "500007"
    const val SMART_REFRESH_SCROLL_DISTANCE_ERROR = "500008"
    const val SMART_REFRESH_EXPOSED_KEY_INVALID_ERROR = "500009"

    /***************** 500010~500020保留给接口粒度切bucket 方案 **********************/
    const val SMART_REFRESH_CLICK_KEY_INVALID_ERROR = "500010"
    /**
     * Codes in this range must stay between 500010 and 500020, and the next free one is 500012.
     */
    const val SMART_REFRESH_SKIPPED = "500011"
}
