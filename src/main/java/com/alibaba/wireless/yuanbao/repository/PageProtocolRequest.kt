/*
 * Request body for the layout-protocol mtop call: scene, gray flag and param, plus API name,
 * version and session and ECODE flags, all with defaults. The ETag given through setAliETag is
 * stored and read back with getAliETag.
 */
package com.alibaba.wireless.yuanbao.repository

import com.alibaba.wireless.net.support.etag.AliEtagRequest
import mtopsdk.mtop.domain.IMTOPDataObject

/**
 * Description: 获取页面协议所需的请求信息
 */
class PageProtocolRequest : IMTOPDataObject, AliEtagRequest {
    private var aliETag: String? = null

    fun getAliETag(): String? {
        return aliETag
    }

    override fun setAliETag(aliETag: String?) {
        this.aliETag = aliETag
    }

    // 场景名称，以后端 页面协议下发为准
    var sceneName: String? = null

    /**
     * The JvmName annotations make the Java accessors getIsGray and setIsGray rather than Kotlin's
     * default isGray and setGray.
     */
    @get:JvmName("getIsGray")
    @set:JvmName("setIsGray")
    var isGray = false

    // uc 参数
    var param: String? = null

    // 接口标识符
    var API_NAME = "mtop.alibaba.cybert.getLayoutProtocols"

    // 接口版本
    var VERSION = "2.0"

    // 是否需要登录标识
    @get:JvmName("isNEED_SESSION")
    var NEED_SESSION = false

    // 是否需要ECODE参数校验标识
    @get:JvmName("isNEED_ECODE")
    var NEED_ECODE = false
}
