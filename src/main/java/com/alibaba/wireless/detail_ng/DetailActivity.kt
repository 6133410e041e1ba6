/*
 * Hosts the detail page. It takes a DetailContext prepared earlier under the intent's page id, or
 * builds one from the "URL" extra and finishes when that is empty. It then inflates the layout
 * through the context's preRenderManager, binds itself to the context, registers modules and
 * forwards every lifecycle callback to the context's DetailController. The "isInside" extra
 * switches on a transparent theme and custom open and close animations, and these must be applied
 * around super.onCreate in the order shown.
 */
package com.alibaba.wireless.detail_ng

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.lite.R
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.context.ODContextManager
import com.alibaba.wireless.detail_ng.module.ModuleManager
import com.alibaba.wireless.detail_ng.performance.ODCriticalTrackHelper
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.JavaUtils
import com.alibaba.wireless.ut.extra.webtrace.SpmLoyalHolder

class DetailActivity : AlibabaBaseLibActivity(), DetailContextProvider, SpmLoyalHolder {
    /**
     * This is shared with the controller and modules. It stays non-null after onCreate unless the
     * early finish path is taken.
     */
    private var detailContext: DetailContext? = null
    private var detailController: DetailController? = null
    /**
     * The initial true is replaced at the start of onCreate. It becomes true only when the extra
     * equals the string "true".
     */
    private var isInside: Boolean = true
    /**
     * Captured when the instance is constructed and passed to trackPerformanceInitEnd, so the
     * measured span includes time before onCreate.
     */
    private var constructorCreateTime = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        isInside = "true" == intent.getStringExtra("isInside")
        // The theme is set before super.onCreate so the window is created with the transparent
        // style.
        if (isInside) {
            setTheme(R.style.Theme_Detail_Transparent)
            JavaUtils.fixScreenOrientationOnSDK_O(this)
            JavaUtils.convertActivityToTranslucent(this)
        }

        super.onCreate(savedInstanceState)
        if (isInside) {
            overridePendingTransition(R.anim.detail_activity_inside_open_enter, R.anim.detail_activity_inside_open_exit)
        }

        // When the page id is absent, -1 is passed here.
        detailContext = ODContextManager.getDetailContextOnce(intent.getIntExtra(Constant.INTENT_PAGE_ID, -1))
        // On the fallback path a fresh context is built from the raw URL, and the missing context
        // is logged, with "null" used when there is no URL.
        if (detailContext == null) {
            detailContext = DetailContext()
            val url = intent.getStringExtra("URL")

            ODCriticalTrackHelper.e("detailContextNull", hashMapOf(
                    Pair("url", url ?: "null")
            ))
            if (TextUtils.isEmpty(url)) {
                // Finishing before setContentView means dispatchTask never runs. detailController
                // then stays null and every lifecycle forward becomes a no-op.
                finish()
                return
            }

            // The Uri is assigned before module registration and onNav, so it is in place for
            // both.
            detailContext!!.currentDetailUri = Uri.parse(url)
            ModuleManager.registerModuleOnNav(detailContext!!, intent)
            detailContext!!.detailController.onNav()
        }

        val layoutId = if (isInside) R.layout.activity_inside_detail else R.layout.activity_detail_ng
        val preRenderManager = detailContext?.preRenderManager

        val view = preRenderManager?.obtainLayout(this, layoutId, null, true)

        setContentView(view)

        mSystemBarDecorator.enableImmersiveStatusBar(true)
        dispatchTask()
    }

    private fun dispatchTask() {
        // The activity is attached before modules register or the controller is told it was
        // created.
        detailContext!!.mActivity = this
        this.detailController = detailContext?.detailController
        detailController?.trackPerformanceInitStart()
        ModuleManager.registerModuleOnCreate(detailContext!!)
        detailController?.onActivityCreated()
        detailController?.trackPerformanceInitEnd(constructorCreateTime)
        //网络数据来的比较快，部分可能在activity创建时已经到达
        if (detailContext?.isDataArrivedBeforeActivityCreated == true) {
            detailContext?.isNetDataAllArrived = true
            detailController?.onNetDataFinish()
        }
    }

    override fun onStart() {
        super.onStart()
        detailController?.onActivityStarted()
    }

    override fun onResume() {
        super.onResume()
        detailController?.onActivityResumed()
    }

    override fun onPause() {
        super.onPause()
        detailController?.onActivityPaused()
    }

    override fun onStop() {
        super.onStop()
        detailController?.onActivityStopped()
    }

    override fun finish() {
        super.finish()
        // Because this runs after super.finish, the close animation also applies to the early
        // finish inside onCreate.
        if (isInside) {
            overridePendingTransition(R.anim.detail_activity_inside_close_enter, R.anim.detail_activity_inside_close_exit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        detailController?.onActivityDestroyed()
        DetailUTHelper.ActivityDestroy(this)
        // The activity reference is cleared last, so the controller and the tracking helper can
        // still reach it during their destroy handling.
        detailContext?.mActivity = null
    }

    /**
     * Returns null only before onCreate has assigned a context.
     */
    override fun getDetailContext(): DetailContext? {
        return detailContext
    }
}
