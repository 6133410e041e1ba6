/*
 * Holds the inputs used to load an offer detail page; every field is optional and mutable.
 */
package com.alibaba.wireless.detail_flow.model

/**
 * Generated equals and copy include urlParams by reference, so copies share one map.
 */
data class OfferDetailParams(
        var offerId: String? = null,
        var sk: String? = null,
        var bizSrc: String? = null,

        // 接口arg里面field：mobileDetailTo
        var scene: String? = null,

        // 接口arg里面field：detailScene
        var sceneFrom: String? = null,

        var navUrl: String? = null,

        // offerDetail接口需要使用的字段
        var urlParams: MutableMap<String, String>? = null,

        // 搜索相关的关键词
        var searchKeyword: String? = null,

        // 定位到具体页面
        var tab: String? = null,

        var showType: String? = null

)
