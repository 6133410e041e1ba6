package com.alibaba.lite.next.respository.dto

import com.alibaba.fastjson.annotation.JSONField
import mtopsdk.mtop.domain.BaseOutDo

/**
 * The address areas under one parent (XhsAddressRequest.upper): data.result lists them.
 */
data class XhsAddressResponse(
    @JSONField(name = "data")
    val data: XhsAddressData? = null
) : BaseOutDo() {

    data class XhsAddressData(
        @JSONField(name = "result")
        val result: List<XhsAddressItem>? = null
    )

    /** One area: its code (the upper of its children), name, and whether it has no children. */
    data class XhsAddressItem(
        @JSONField(name = "code")
        val code: String? = null,
        @JSONField(name = "name")
        val name: String? = null,
        @JSONField(name = "isLeafFlag")
        val isLeafFlag: Boolean = false
    )
}
