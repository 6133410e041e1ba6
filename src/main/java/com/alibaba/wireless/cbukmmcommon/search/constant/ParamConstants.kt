package com.alibaba.wireless.cbukmmcommon.search.constant

/** Names of the search request's parameters. */
object ParamConstants {
    /** The request parameter that a filter row of each type sets, by the row's type in the answer. */
    val FILTER_KEY_MAPPING: Map<String, String> = mapOf(
        "catflat" to "categoryId",
        "multi_meta_id" to "multi_meta_id",
        "price" to "price",
        "quantityBegin" to "quantityBegin",
        "province" to "province",
        "city" to "city"
    )
}
