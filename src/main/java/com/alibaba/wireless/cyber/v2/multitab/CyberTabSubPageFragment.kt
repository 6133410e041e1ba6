/*
 * Tab sub-page fragment built on CyberGatewayFragment. The newInstance variants pack their
 * arguments into a Bundle; loadProtocol reads a serialized Protocol back from it and hands it
 * straight to the callback, falling back to the gateway's own loading when none was stored.
 * getRecyclerView exposes the page root only when that root is a NestedRecyclerView.
 */
package com.alibaba.wireless.cyber.v2.multitab

import android.os.Bundle

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.fragment.CyberGatewayFragment
import com.alibaba.wireless.cyber.v2.model.Protocol

/**
 * @Description: 新交互的子页面Fragment
 */
open class CyberTabSubPageFragment : CyberGatewayFragment(), ICyberTabSubPageFragment {
    override fun loadProtocol(onLoadSuccess: (protocol: Protocol) -> Unit) {
        // The key matches the one written by the protocol newInstance, which is the only variant
        // here that stores it.
        val protocol = arguments?.getSerializable("defaultProtocol") as Protocol?
        if (protocol != null) {
            onLoadSuccess(protocol)
        } else {
            super.loadProtocol(onLoadSuccess)
        }
    }

    /**
     * 获取子页面根视图对应的 NestedRecyclerView
     */
    override fun getRecyclerView(): NestedRecyclerView? {
        // Null when there is no context or the root is another view type.
        return if (cyberContext?.cyberRoot is NestedRecyclerView) {
            cyberContext?.cyberRoot as NestedRecyclerView
        } else {
            null
        }
    }

    companion object {

        @Keep
        fun newInstance(
            biz: String? = "default",
            subBiz: String? = "default",
            scene: String,
            param: JSONObject? = null,
            defaultSceneName: String,
            renderData: Boolean = true
        ): CyberTabSubPageFragment {
            // The JSON param is turned into a string, then this delegates to the string variant.
            return newInstance(
                biz, subBiz, scene, param?.toJSONString(),
                defaultSceneName, renderData
            )
        }

        /**
         * 创建CyberTabSubPageFragment
         *
         * @param biz 业务参数
         * @param subBiz 子业务参数
         * @param scene 场景参数
         * @param param 页面参数，如需绑定数据，该参数请传递非空参数
         * @param defaultSceneName 默认场景名
         * @param renderData  如需绑定数据, 该参数请传递true
         */
        @Keep
        fun newInstance(
            biz: String? = "default",
            subBiz: String? = "default",
            scene: String,
            param: String? = null,
            defaultSceneName: String,
            renderData: Boolean = true
        ): CyberTabSubPageFragment {
            val fragment = CyberTabSubPageFragment()
            val bundle = Bundle()
            bundle.putString("biz", biz)
            bundle.putString("subBiz", subBiz)
            bundle.putString("scene", scene)
            // Stored under the key "params", not "param".
            bundle.putString("params", param)
            bundle.putString("defaultSceneName", defaultSceneName)
            bundle.putBoolean("renderData", renderData)
            fragment.arguments = bundle
            return fragment
        }

        @Keep
        fun newInstance(
            biz: String? = "default",
            subBiz: String? = "default",
            defaultProtocol: Protocol? = null
        ): CyberTabSubPageFragment {
            val fragment = CyberTabSubPageFragment()
            val bundle = Bundle()
            bundle.putString("biz", biz)
            bundle.putString("subBiz", subBiz)
            // A null protocol leaves the key out, so loadProtocol takes the super path.
            if (defaultProtocol != null) {
                bundle.putSerializable("defaultProtocol", defaultProtocol)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
