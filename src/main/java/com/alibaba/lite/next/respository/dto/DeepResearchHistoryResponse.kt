package com.alibaba.lite.next.respository.dto

import com.alibaba.fastjson.annotation.JSONField
import mtopsdk.mtop.domain.BaseOutDo

/**
 * 深度研究历史记录响应实体
 */
data class DeepResearchHistoryResponse(
    @JSONField(name = "data")
    val data: DeepResearchListData?
) : BaseOutDo() {

    /**
     * 深度研究列表数据
     */
    data class DeepResearchListData(
        @JSONField(name = "msg")
        val msg: String?,

        @JSONField(name = "traceId")
        val traceId: String?,

        @JSONField(name = "code")
        val code: String?,

        @JSONField(name = "globalData")
        val globalData: GlobalData?,

        @JSONField(name = "responseSuccess")
        val responseSuccess: Boolean?,

        @JSONField(name = "dataList")
        val dataList: List<DeepResearchItem>?,

        @JSONField(name = "totalCount")
        val totalCount: Int?
    )

    /**
     * 全局数据
     */
    data class GlobalData(
        @JSONField(name = "iconUrl")
        val iconUrl: String?
    )

    /**
     * 深度研究项目
     */
    data class DeepResearchItem(
        @JSONField(name = "deepResearchJumpUrl")
        val deepResearchJumpUrl: String?,

        @JSONField(name = "gmtModified")
        val gmtModified: Long?,

        @JSONField(name = "deepResearchId")
        val deepResearchId: String?,

        @JSONField(name = "showGenerateTimeText")
        val showGenerateTimeText: String?,

        @JSONField(name = "generateStatus")
        val generateStatus: String?,

        @JSONField(name = "gmtCreate")
        val gmtCreate: Long?,

        @JSONField(name = "queryWord")
        val queryWord: String?,

        @JSONField(name = "statusIconUrl")
        val statusIconUrl: String?
    )
}
