/*
 * Request body holding a switch type and its flag, both as strings.
 */
package com.alibaba.lite.setting.model

import mtopsdk.mtop.domain.IMTOPDataObject

data class MessageSwitchRequest(
    var flag: String = "", // true表示开启，false表示关闭
    var type: String = ""  // 开关类型
) : IMTOPDataObject
