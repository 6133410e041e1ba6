/*
 * Request holder of three strings; fastjson uses keys equal to the property names, and isGray is
 * text, not a Boolean.
 */
package com.alibaba.lite.next.respository.param

import com.alibaba.fastjson.annotation.JSONField

data class HomeComponentDataParams(
    @JSONField(name = "spmc")
    var spmc: String = "a.b.c.d",
    @JSONField(name = "isGray")
    var isGray: String = "false",
    @JSONField(name = "componentName")
    var componentName: String = ""
)
