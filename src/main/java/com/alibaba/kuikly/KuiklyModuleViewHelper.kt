/*
 * Builds a KuiklyBaseView from any Context, registering the same eight bridge modules through an
 * anonymous delegate instead of an activity subclass. mkKuiklyView creates that delegate, whose
 * registerExternalModule keeps the interface defaults via super and then maps each name to a
 * factory, and passes it to the view constructor. Nothing here assigns
 * KuiklyRenderAdapterManager.krImageAdapter, so the image adapter is whatever was last set on that
 * global, for example by constructing a KuiklyModuleBaseActivity.
 */
package com.alibaba.kuikly

import android.content.Context
import com.alibaba.kuikly.module.AccsBridgeModule
import com.alibaba.kuikly.module.AlbumBridgeModule
import com.alibaba.kuikly.module.AliMemberBridgeModule
import com.alibaba.kuikly.module.MtopBridgeModule
import com.alibaba.kuikly.module.NavBridgeModule
import com.alibaba.kuikly.module.SLSBridgeModule
import com.alibaba.kuikly.module.SystemBridgeModule
import com.alibaba.kuikly.module.UTBridgeModule
import com.tencent.kuikly.core.render.android.IKuiklyRenderExport
import com.tencent.kuikly.core.render.android.expand.KuiklyBaseView
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewBaseDelegatorDelegate

/**
 * Holds no state; each call returns a new view with its own delegate.
 */
object KuiklyModuleViewHelper {

    /**
     * Builds a render view for hosts that don't extend KuiklyModuleBaseActivity, registering the
     * same bridge modules under the same names.
     */
    fun mkKuiklyView(context: Context): KuiklyBaseView {
        // Each view gets a separate delegate object, and the delegate captures nothing from the
        // context.
        val delegate = object : KuiklyRenderViewBaseDelegatorDelegate {
            override fun registerExternalModule(kuiklyRenderExport: IKuiklyRenderExport) {
                // Keeps the interface's default registrations before adding these modules.
                super.registerExternalModule(kuiklyRenderExport)
                // This list must match the one in KuiklyModuleBaseActivity; a module added to only
                // one list is reachable only from views built that way.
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
        // Registration for this view goes through the delegate built above.
        return KuiklyBaseView(context, delegate)
    }
}
