/*
 * Maps an mtop response whose JSON "data" object carries the A/B test group name; both levels may
 * be null.
 */
package com.alibaba.lite.next.respository.dto

import com.alibaba.fastjson.annotation.JSONField
import mtopsdk.mtop.domain.BaseOutDo

data class ABTestResultResponse(
    @JSONField(name = "data")
    val data: ABTestResultData?,
) : BaseOutDo() {

    data class ABTestResultData(
        @JSONField(name = "groupName")
        val groupName: String?,
    )
}
