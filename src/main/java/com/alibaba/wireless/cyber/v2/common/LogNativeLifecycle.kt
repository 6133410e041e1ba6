/*
 * Records native component registrations for debugging when needLog allows it. One overload covers
 * registrations scoped to a biz/subBiz pair, and the other covers global ones. Each writes a
 * CyberLog line and a CyberDevInfoCollection entry that stores the supplier's runtime class name.
 */
package com.alibaba.wireless.cyber.v2.common

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberNativeLifecycle
import com.alibaba.wireless.cyber.v2.preview.CyberDevInfoCollection

internal class LogNativeLifecycle : ICyberNativeLifecycle {
    /**
     * Same rule as the DX logger, but it checks the config entry for "native" instead of "dx".
     */
    private fun needLog(): Boolean {
        return Global.isDebug() || isDebugOpen() || CyberConfigCenter.isDebugLogEnable(
            GLOBAL_NATIVE_BIZ
        )
    }

    override fun getName(): String = "LogNativeLifecycle"

    /**
     * Scoped registration. A null subBiz is stored as "null", and an empty biz is kept as is.
     */
    override fun onRegister(biz: String, subBiz: String?, key: String, supplier: Any) {
        if (needLog()) {
            CyberLog.d("onNativeRegister: biz=$biz, subBiz=$subBiz, key=$key, supplier=$supplier")
            CyberDevInfoCollection.add(
                "注册Native组件",
                listOf(
                    KEY_BIZ to biz,
                    KEY_SUB_BIZ to subBiz.toString(),
                    "key" to key,
                    "supplier" to supplier.javaClass.name
                )
            )
        }
    }

    /**
     * Global registration with no biz or subBiz, recorded under a separate label.
     */
    override fun onRegister(key: String, supplier: Any) {
        if (needLog()) {
            CyberLog.d("onNativeRegister: key=$key, supplier=$supplier")
            CyberDevInfoCollection.add(
                "注册全局Native组件",
                listOf("key" to key, "supplier" to supplier.javaClass.name)
            )
        }
    }
}
