/*
 * A do-nothing ICyberDXRenderLifecycle for DinamicX template pre-creation and rendering: every
 * hook has an empty body, and the class is open, so a subclass overrides only the hooks it needs
 * and inherits silent defaults for the rest.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.taobao.android.dinamicx.DXError
import com.taobao.android.dinamicx.DXPerformInfo
import com.taobao.android.dinamicx.template.download.DXTemplateItem

open class EmptyCyberDXRenderLifecycle(private val cyberContext: CyberContext) : ICyberDXRenderLifecycle {
    override fun getName() = "EmptyCyberDXRenderLifecycle"
    override fun beforePreCreate(template: DXTemplateItem?) {
    }

    /**
     * Unlike afterRenderTemplate, this hook also receives the ViewResultState of the pre-create
     * step, beside the error, perform info, track data and hitStatus.
     */
    override fun afterPreCreate(
        template: DXTemplateItem?,
        renderState: ViewResultState,
        dxError: DXError?,
        dxPrefInfo: DXPerformInfo?,
        perfromTrackData: Map<String, String>?,
        hitStatus: Int
    ) {

    }

    override fun beforeRenderTemplate(template: DXTemplateItem?) {

    }

    override fun afterRenderTemplate(
        template: DXTemplateItem?,
        dxError: DXError?,
        dxPrefInfo: DXPerformInfo?,
        perfromTrackData: Map<String, String>?,
        hitStatus: Int
    ) {
    }
}
