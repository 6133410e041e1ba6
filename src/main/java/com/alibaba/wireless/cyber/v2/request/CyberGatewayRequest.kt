/*
 * Holds the request for the fixed cyber gateway render API, version 1.0.
 * CyberGatewayRepository.load sets scene, params, defaultSceneName and renderData on it. The gray
 * flag is taken at construction, and an ETag can be stored and read back.
 */
package com.alibaba.wireless.cyber.v2.request

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.net.support.etag.AliEtagRequest
import mtopsdk.mtop.domain.IMTOPDataObject

/**
 * 接口的版本号为：1.0
 */
class CyberGatewayRequest() : HashMap<String, String>(), IMTOPDataObject, AliEtagRequest {

    var scene: String? = null //场景代码
    var params: String? = null //扩展参数(入参单行，传json字符串)
    var defaultSceneName: String? = null //scene渲染失败后的兜底渲染场景


    private var API_NAME: String = "mtop.alibaba.cbu.faas.tpp.cybergateway.entrance.render" //api名称
    private var VERSION: String = "1.0" //版本号
    /**
     * The default is read from Global.isGray() each time an instance is created.
     */
    var isGray: Boolean = Global.isGray()
    private var NEED_ECODE = false
    private var NEED_SESSION = false
    private var methodType: String = "get"
    var renderData: String? = null

    /**
     * Holds the ETag handed in through setAliETag until getAliETag reads it.
     */
    private var aliETag: String? = null

    override fun setAliETag(aliETag: String?) {
        this.aliETag = aliETag
    }

    fun getAliETag(): String? {
        return aliETag
    }

}
