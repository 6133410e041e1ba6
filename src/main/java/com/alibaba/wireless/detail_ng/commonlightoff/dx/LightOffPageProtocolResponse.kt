/*
 * Carries the mtop response body, exposing the parsed LightOffPageProtocol as the typed result of
 * getData.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.dx

import mtopsdk.mtop.domain.BaseOutDo

class LightOffPageProtocolResponse: BaseOutDo() {
    private var data: LightOffPageProtocol? = null

    override fun getData(): LightOffPageProtocol? {
        return data
    }

    fun setData(data: LightOffPageProtocol?) {
        this.data = data
    }

}
