/*
 * Mtop request body for the mock API that both the ACCS send and receive paths post to in debug
 * builds.
 */
package com.alibaba.lite.accs

import mtopsdk.mtop.domain.IMTOPDataObject

/**
 * 用于提供mock accs数据的mtop接口
 */
class DesktopMockRequest : IMTOPDataObject {
    val NEED_ECODE: Boolean = false
    val NEED_SESSION: Boolean = false
    var API_NAME: String = "mtop.accs.mock"
    var VERSION: String = "1.0"
    var params = ""
    var isGray = "false"
}
