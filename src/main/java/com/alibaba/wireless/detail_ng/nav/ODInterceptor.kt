/*
 * Handles navigation to URIs that NTool matches against Constant.OD_URL without the scheme, and
 * returns false for any other URI so it stays unhandled here. It copies the URI's query and
 * fragment parameters into the intent. It then builds a DetailContext, registers it and its
 * modules, and runs the controller's onNav before the activity exists. Last, it starts
 * DetailActivity with the context's pageId in INTENT_PAGE_ID, so the new activity can fetch the
 * context that was already prepared.
 */
package com.alibaba.wireless.detail_ng.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.wireless.detail_ng.Constant
import com.alibaba.wireless.detail_ng.DetailActivity
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.context.ODContextManager
import com.alibaba.wireless.detail_ng.module.ModuleManager
import com.alibaba.wireless.detail_ng.performance.NavToODClickUtils
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.nav.util.NTool

class ODInterceptor : Interceptor {
    override fun getKey(): String {
        return "od_interceptor"
    }

    override fun setConfig(config: String?) {
    }

    override fun intercept(context: Context?, uri: Uri?, intent: Intent): Boolean {

        if (NTool.compareUrlWithOutSchema(uri.toString(), Constant.OD_URL)) {

            NTool.parseUrlParam(NTool.getQuery(uri.toString()), intent)
            NTool.parseFragmentParam(uri!!.fragment, intent)

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            NavToODClickUtils.onNavClickedToDetail(intent)

            // Only the exact query value "true" marks an inside detail. For example "?isInside=1"
            // leaves it false. Inside pages are also switched off full screen.
            val isLowDetailUrl = "true" == uri.getQueryParameter("isInside")
            val detailContext = DetailContext()
            detailContext.isInside = isLowDetailUrl

            if (isLowDetailUrl) {
                detailContext.insideDetailIsFullScreen = false
            }

            detailContext.currentDetailUri = uri
            // The context is registered under its pageId before the modules are registered and
            // onNav runs, and before the id goes into the intent, so anything looking it up by id
            // already finds it.
            ODContextManager.registerDetailContext(detailContext.pageId, detailContext)
            ModuleManager.registerModuleOnNav(detailContext, intent)

            detailContext.detailController.onNav()

            intent.putExtra("INTENT_PAGE_ID", detailContext.pageId)
            intent.setClass(context!!, DetailActivity::class.java)
            // Both timestamps come from separate currentTimeMillis calls at launch, so they can
            // differ by a millisecond.
            intent.putExtra("NAV_START_ACTIVITY_TIME", System.currentTimeMillis())
            intent.putExtra("NAV_TO_URL_START_TIME", System.currentTimeMillis())

            context.startActivity(intent)
            // true tells the navigation chain that this interceptor handled the URI and started
            // the activity itself.
            return true
        }

        return false
    }
}
