/*
 * Serves as an open activity base that points the renderer's image loading at KRImageAdapter and
 * registers eight bridge modules by name. The init block runs at construction and sets a
 * process-wide field on KuiklyRenderAdapterManager, not a per-activity one. registerExternalModule
 * is the delegate hook that receives an export object; it keeps the interface's default
 * registrations, then maps each module name to a factory lambda.
 */
package com.alibaba.kuikly

import com.alibaba.kuikly.adapter.KRImageAdapter
import com.alibaba.kuikly.module.AccsBridgeModule
import com.alibaba.kuikly.module.AlbumBridgeModule
import com.alibaba.kuikly.module.AliMemberBridgeModule
import com.alibaba.kuikly.module.MtopBridgeModule
import com.alibaba.kuikly.module.NavBridgeModule
import com.alibaba.kuikly.module.SLSBridgeModule
import com.alibaba.kuikly.module.SystemBridgeModule
import com.alibaba.kuikly.module.UTBridgeModule
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.tencent.kuikly.core.render.android.IKuiklyRenderExport
import com.tencent.kuikly.core.render.android.adapter.KuiklyRenderAdapterManager
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewBaseDelegatorDelegate

/**
 * 所有需要KuiklyView的基类
 */
open class KuiklyModuleBaseActivity : AlibabaBaseLibActivity(), KuiklyRenderViewBaseDelegatorDelegate {

    /**
     * Runs before any subclass initializer, so every subclass gets the adapter set; each new
     * instance reassigns the same object.
     */
    init {
        initKuiklyAdapter()
    }

    private fun initKuiklyAdapter() {
        // Global static state, shared by every render view in the process, including views built
        // by KuiklyModuleViewHelper.
        KuiklyRenderAdapterManager.krImageAdapter = KRImageAdapter
    }

    override fun registerExternalModule(kuiklyRenderExport: IKuiklyRenderExport) {
        // Calling super first preserves whatever the interface registers by default before adding
        // these modules.
        super.registerExternalModule(kuiklyRenderExport)
        // Registers a factory, not an instance, so a NavBridgeModule is built only when the lambda
        // is invoked; the string is the lookup key.
        kuiklyRenderExport.moduleExport("NavBridgeModule") {
            NavBridgeModule()
        }

        kuiklyRenderExport.moduleExport("AliMemberBridgeModule") {
            AliMemberBridgeModule()
        }

        kuiklyRenderExport.moduleExport("SystemBridgeModule") {
            SystemBridgeModule()
        }

        kuiklyRenderExport.moduleExport("UTBridgeModule") {
            UTBridgeModule()
        }

        kuiklyRenderExport.moduleExport("MtopBridgeModule") {
            MtopBridgeModule()
        }

        // Three modules take their key from their own MODULE_NAME constant instead of a string
        // literal.
        kuiklyRenderExport.moduleExport(SLSBridgeModule.MODULE_NAME) {
            SLSBridgeModule()
        }

        kuiklyRenderExport.moduleExport(AccsBridgeModule.MODULE_NAME) {
            AccsBridgeModule()
        }

        kuiklyRenderExport.moduleExport(AlbumBridgeModule.MODULE_NAME) {
            AlbumBridgeModule()
        }
    }
}
