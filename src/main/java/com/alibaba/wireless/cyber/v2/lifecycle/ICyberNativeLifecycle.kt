/*
 * Declares callbacks for registering a supplier under a key, either alone or with a biz and
 * optional subBiz.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

/**
 * cyber 元组件管理生命周期
 *
 */
interface ICyberNativeLifecycle {

    fun getName(): String

    fun onRegister(biz: String, subBiz: String?, key: String, supplier: Any)

    fun onRegister(key: String, supplier: Any)
}
