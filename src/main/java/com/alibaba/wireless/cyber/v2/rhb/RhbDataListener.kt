/*
 * Callback that receives the render data that renderInnerComponent delivers.
 */
package com.alibaba.wireless.cyber.v2.rhb

import com.alibaba.fastjson.JSONObject

interface RhbDataListener {

    fun onDataArrived(renderData: JSONObject)

}
