package com.alibaba.wireless.yuanbao.data.parse

import com.alibaba.fastjson.JSONObject

/**
 * Reads what a card type needs from its data.
 */
internal abstract class AICardDataBinding {
    abstract fun bindData(data: JSONObject)
}
