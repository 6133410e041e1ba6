/*
 * Maps each limit category to the string code it carries, which is read through type.
 */
package com.alibaba.lite.next.respository.param

enum class LimitType(val type:String) {
    // 图文搜
    SEARCH_TEXT_SEARCH("TEXT_SEARCH_V2"),

    //找工厂
    SEARCH_FACTORY_SEARCH("SEARCH_FACTORY_SEARCH"),

    DEEP_RESEARCH("deep_research"),

    // 开店
    OPEN_SHOP("NEW_USER_OPEN_SHOP")
}
