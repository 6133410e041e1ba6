/*
 * Maps each page type to a fixed type string, which the param classes above use as their default
 * scene or action name.
 */
package com.alibaba.lite.next.respository.param

enum class NewInputRequestPageType(val type: String) {
    /**
     * Its type string is "TEXT_SEARCH_V2", not the constant's name.
     */
    SEARCH_TEXT_SEARCH("TEXT_SEARCH_V2"),
    SEARCH_FACTORY_SEARCH("SEARCH_FACTORY_SEARCH"),
    DEEP_RESEARCH("DEEP_RESEARCH"),
    OPEN_SHOP("NEW_USER_OPEN_SHOP");
}
