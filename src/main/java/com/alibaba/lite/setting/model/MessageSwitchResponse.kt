/*
 * Nested response model for the notification switch, in which every level and field is nullable.
 */
package com.alibaba.lite.setting.model

import mtopsdk.mtop.domain.BaseOutDo

data class MessageSwitchResponse(
    val data: MessageSwitchData?
) : BaseOutDo() {
    
    data class MessageSwitchData(
        val data: SwitchData?,
        val responseSuccess: Boolean?
    )
    
    data class SwitchData(
        val notice_total_switch: Boolean?
    )
}
