/*
 * Carries a detail-page business error: one of three type constants plus an optional code and
 * description.
 */
package com.alibaba.wireless.detail_flow.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 详情页业务上的异常
 *
 * */
data class OfferDetailError(
        // 错误类型
        @ErrorType
        val type: Int,

        // error code
        val code: String? = null,

        // 错误描述
        val description: String? = null

) {
    @IntDef(flag = true, value = [
        ERR_TYPE_NO_DATA,
        ERR_TYPE_NO_NET,
        ERR_TYPE_FAILED
    ])
    @Retention(AnnotationRetention.SOURCE)
    annotation class ErrorType()

    companion object {
        const val ERR_TYPE_NO_DATA = 0
        const val ERR_TYPE_NO_NET = 1
        const val ERR_TYPE_FAILED = 2
    }
}
