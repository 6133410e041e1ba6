/*
 * Holds one queued input: its type, JSON payload and isInput flag.
 */
package com.alibaba.wireless.yuanbao.data

import com.alibaba.fastjson.JSONObject

class PendingModel(
    var inputType:String,
    var inputData:JSONObject,
    var isInput:Boolean
)
