/*
 * Bundles a text description, type, optional JSON params and nullable width, height and count; the
 * defaults give a 512 by 512 size, a count of 1 and a preset description.
 */
package com.alibaba.lite.next.respository.param

import com.alibaba.fastjson.JSONObject

data class NStreamRequestParam(
    var text_description : String? = "白色连衣裙商品图，丝绸质地的，带着凤凰的图案，需要全身整体图片",
    var type : String? = "text2",
    var params: JSONObject? = null,
    var width: Int? = 512,
    var height: Int? = 512,
    var count: Int? = 1,
)
