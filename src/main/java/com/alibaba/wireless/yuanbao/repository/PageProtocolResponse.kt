/*
 * Response wrapper whose getData returns the PageProtocol stored by setData, or null until it is
 * set.
 */
package com.alibaba.wireless.yuanbao.repository

import mtopsdk.mtop.domain.BaseOutDo

/**
 * Description: 获取页面协议所需的返回信息
 */
class PageProtocolResponse : BaseOutDo() {
    private var data: PageProtocol? = null

    override fun getData(): PageProtocol? {
        return data
    }

    fun setData(data: PageProtocol?) {
        this.data = data
    }
}
