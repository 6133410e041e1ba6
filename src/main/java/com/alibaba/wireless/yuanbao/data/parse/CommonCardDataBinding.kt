/*
 * Card data binding whose bindData ignores its input.
 */
package com.alibaba.wireless.yuanbao.data.parse

import com.alibaba.fastjson.JSONObject

internal class CommonCardDataBinding : AICardDataBinding() {


    override fun bindData(data: JSONObject) {
    }
}
