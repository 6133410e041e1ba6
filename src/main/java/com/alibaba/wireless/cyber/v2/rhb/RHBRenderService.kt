/*
 * Declares the service contract for RHB rendering: pop components render with a Fragment, while
 * inner components hand their data back through an RhbDataListener until it is unregistered.
 */
package com.alibaba.wireless.cyber.v2.rhb

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.Service

interface RHBRenderService : Service {

    /**
     * 渲染弹窗渲染标
     */
    fun renderPopComponent(rhbBinding: JSONObject, global: JSONObject, fragment: Fragment)

    /**
     * 渲染内嵌组件，数据通过 listener 回调
     */
    fun renderInnerComponent(rhbBinding: JSONObject, global: JSONObject, listener: RhbDataListener)

    /**
     * 取消监听数据变化
     */
    fun unregisterRhbDataListener(listener: RhbDataListener)

}
