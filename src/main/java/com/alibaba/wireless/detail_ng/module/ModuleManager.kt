/*
 * Registers page modules by appending them to the shared taskList on
 * detailContext.detailController, with one call for the navigation stage and one for activity
 * creation. Modules enter the list in the written order, so reordering lines changes their
 * position. Neither method clears the list, so calling one twice for the same context adds
 * duplicate modules.
 */
package com.alibaba.wireless.detail_ng.module

import android.content.Intent
import com.alibaba.wireless.detail_ng.abtest.digipv.DigIPVABConfig
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.idle.H5SkuModule
import com.alibaba.wireless.detail_ng.module.idle.WTODModule
import com.alibaba.wireless.detail_ng.module.nav.CyberRenderModule
import com.alibaba.wireless.detail_ng.module.nav.HandleParamModule
import com.alibaba.wireless.detail_ng.module.nav.MtopModule
import com.alibaba.wireless.detail_ng.module.nav.PreRenderModule
import com.alibaba.wireless.detail_ng.module.netdata.H5EventModule
import com.alibaba.wireless.detail_ng.module.netdata.LightOrderDataModule
import com.alibaba.wireless.detail_ng.module.netdata.OfferFilterModule
import com.alibaba.wireless.detail_ng.module.netdata.ProcessDataModule
import com.alibaba.wireless.detail_ng.module.netdata.UTModule
import com.alibaba.wireless.detail_ng.module.oncreate.DigIPVModule
import com.alibaba.wireless.detail_ng.module.oncreate.InitViewModule
import com.alibaba.wireless.detail_ng.module.oncreate.InsideInitViewModule
import com.alibaba.wireless.detail_ng.module.performance.PerformanceModule

object ModuleManager {

    fun registerModuleOnNav(detailContext: DetailContext, intent: Intent) {
        // HandleParamModule is the only module here that receives the Intent; the rest receive
        // just the context.
        detailContext.detailController.taskList.add(HandleParamModule(detailContext, intent))
        detailContext.detailController.taskList.add(MtopModule(detailContext))
        detailContext.detailController.taskList.add(ProcessDataModule(detailContext))
        detailContext.detailController.taskList.add(PreRenderModule(detailContext))
        detailContext.detailController.taskList.add(OfferFilterModule(detailContext))
        detailContext.detailController.taskList.add(CyberRenderModule(detailContext))
    }

    fun registerModuleOnCreate(detailContext: DetailContext) {
        // Exactly one view-setup module is added: InsideInitViewModule when isInside is true, and
        // InitViewModule otherwise.
        if (detailContext.isInside) {
            detailContext.detailController.taskList.add(InsideInitViewModule(detailContext))
        } else {
            detailContext.detailController.taskList.add(InitViewModule(detailContext))
        }


        detailContext.detailController.taskList.add(UTModule(detailContext))
        detailContext.detailController.taskList.add(H5EventModule(detailContext))
        detailContext.detailController.taskList.add(PerformanceModule(detailContext))
        detailContext.detailController.taskList.add(LightOrderDataModule(detailContext))
        detailContext.detailController.taskList.add(H5SkuModule(detailContext))

        // WTODModule is added unconditionally and before the flag-dependent module, so it sits
        // ahead of DigIPVModule when both are present.
        detailContext.detailController.taskList.add(WTODModule(detailContext))
        // The flag is read once, at registration. If it is false then, DigIPVModule is not in this
        // context's list.
        if (DigIPVABConfig.isEnable()) {
            detailContext.detailController.taskList.add(DigIPVModule(detailContext))
        }
    }
}
