/*
 * Wraps the success and failure lambdas of a template fetch; once onDestroy clears both
 * references, later onSuccess or onFailure calls do nothing, and the lambdas and what they capture
 * are no longer held.
 */
package com.alibaba.wireless.cyber.renderer

import com.alibaba.wireless.cyber.model.ComponentProtocol

class FetchTemplatesCallback(
    onSuccess: (result: List<ComponentProtocol>) -> Unit,
    onFailure: (errorMsg: String) -> Unit
) {
    private var onSuccessProxy: ((result: List<ComponentProtocol>) -> Unit)? = onSuccess
    private var onFailureProxy: ((errorMsg: String) -> Unit)? = onFailure

    fun onSuccess(componentProtocols: List<ComponentProtocol>) {
        this.onSuccessProxy?.invoke(componentProtocols)
    }

    fun onFailure(errorMsg: String) {
        this.onFailureProxy?.invoke(errorMsg)
    }

    fun onDestroy() {
        onSuccessProxy = null
        onFailureProxy = null
    }
}
