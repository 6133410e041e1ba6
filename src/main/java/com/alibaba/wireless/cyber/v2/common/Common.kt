/*
 * Holds shared keys and default names used across the Cyber module, plus a global debug switch and
 * a sampling check for monitoring reports. The sampling check reads the debug switch, the host's
 * debug flag and a rate from CyberConfigCenter. The logging lifecycles in this package gate their
 * output on the same switch.
 */
package com.alibaba.wireless.cyber.v2.common

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter

const val GLOBAL_DX_BIZ = "dx"
const val GLOBAL_NATIVE_BIZ = "native"

const val ABSTRACT_LIST_RENDER_TYPE = "list"
const val ABSTRACT_LIST_COMPONENT_DATA_KEY = "items"

const val ABSTRACT_TAB_RENDER_TYPE = "tab"
const val ABSTRACT_TAB_COMPONENT_DATA_KEY = "tabs"
const val ABSTRACT_TAB_COMPONENT_DEFAULT_PROTOCOL_KEY = "defaultProtocol"
const val ABSTRACT_TAB_COMPONENT_DEFAULT_PROTOCOL_ROOT_KEY = "defaultProtocolRoot"

const val ABSTRACT_TAB_COMMON_COMPONENT_TYPE = "CyberTab"
const val ABSTRACT_RHB_POP_COMPONENT_TYPE = "rhb_pop"

const val DEFAULT_BIZ = "default"

const val DEFAULT_SUB_BIZ = "default"

const val KEY_BIZ = "biz"

const val KEY_SUB_BIZ = "subBiz"

const val CYBER_MONITOR = "CyberMonitor"

const val ID_ROOT = "root"

/**
 * Mutable and global. When true, isSampled always returns true, and both logging lifecycles emit
 * records whatever the config says.
 */
var DEBUG_OPEN = false

/**
 * 当前Cyber宿主是否打开调试
 */
fun isDebugOpen(): Boolean {
    return DEBUG_OPEN
}

/**
 * 用作可观测上报的采样控制
 * 1.Debug
 * 2.调试开关打开
 * 3.按配置的采样率采样
 */
fun isSampled(): Boolean {
    return if (Global.isDebug() || isDebugOpen()) {
        true
    } else {
        // Math.random() returns a value in [0, 1), so a rate of 0.1 passes about one call in ten.
        // A rate of 1 or more always passes, and a rate of 0 or less never does.
        CyberConfigCenter.getMonitorSamplingRate() > Math.random()
    }
}
