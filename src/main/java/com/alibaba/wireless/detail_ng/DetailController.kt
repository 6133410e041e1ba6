/*
 * Forwards each page lifecycle and data event to every module in taskList, in list order, and
 * stamps performance stage times under the token from PerformanceTokenUtil. Three loops stop at
 * the first module after which detailContext.isValid is false: creation, data receive and data
 * finish. onPageInteractive is posted 2000 ms late, guarded by hasExecuteInteractive, from one of
 * two paths. The APM listener posts it when isNetDataAllArrived is already set; onNetDataFinish
 * posts it when the page is already interactive. The APM listener added in onActivityCreated is
 * removed in onActivityDestroyed, so those two calls must pair.
 */
package com.alibaba.wireless.detail_ng

import android.os.SystemClock
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.lifecycle.EmptyDetailLifeCycle
import com.alibaba.wireless.detail_ng.module.BaseModule
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils
import com.alibaba.wireless.detail_ng.utils.DetailLog
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.ToastUtil
import com.taobao.application.common.Apm
import com.taobao.application.common.impl.ApmImpl
import java.util.LinkedList

class DetailController(val detailContext: DetailContext) : EmptyDetailLifeCycle() {
    /**
     * Module order here is the dispatch order for every event; the list is public so modules are
     * added from outside before events arrive.
     */
    val taskList = LinkedList<BaseModule>()
    // 可交互时间
    private var initTime = 0L
    // 监听可交互
    private var apmPaggeListener: Apm.OnPageListener?= null

    override fun onNav() {
        for (baseModule in taskList) {
            baseModule.runInNav()
        }
    }

    override fun onActivityCreated() {
        // Stored before the listener is registered, so the interactive duration counts from
        // creation; e.g. initTime 10000 and a stage-3 timestamp of 13500 record 3500.
        initTime = SystemClock.uptimeMillis()
        // The listener receives page events of every bizCode and stage, so it filters itself
        // below.
        apmPaggeListener = Apm.OnPageListener() { bizCode, stage, timestamp ->
            // 阶段 3 为页面可交互
            if ("DetailActivity" == bizCode && stage == 3) {
                // detail 可交互时间
                val ditailInteractiveTime = timestamp - initTime
                DetailLog.loge("DetailController", "可交互耗时：$ditailInteractiveTime")
                PerformanceUtils.putDurationPerformanceStageValue(
                    PerformanceTokenUtil.getToken(),
                    "interactive",
                    ditailInteractiveTime
                )
                // Set before the check so that an onNetDataFinish arriving later still sees the
                // page as interactive and can post the callback itself.
                detailContext.isPageInteractive = true
                if (detailContext.isNetDataAllArrived && !detailContext.hasExecuteInteractive) {
                    detailContext.hasExecuteInteractive = true
                    // The delayed call may run after the activity is gone; onPageInteractive
                    // checks for that itself.
                    Handler_.getInstance().postDelayed({
                        onPageInteractive()
                    }, 2000);
                }
            }
        }
        // The same listener reference is kept in the field so onActivityDestroyed can remove
        // exactly this one.
        ApmImpl.instance().addPageListener(apmPaggeListener)
        for (baseModule in taskList) {
            baseModule.runInCreate()
            // A module marks the context invalid to abort; modules after it in taskList then never
            // get runInCreate.
            if (!detailContext.isValid) {
                if (Global.isDebug()) {
                    ToastUtil.showToast("Module执行失败，停止后续流程")
                }
                break
            }
        }
    }

    override fun onActivityStarted() {
    }

    override fun onLocalCacheArrive() {
        for (baseModule in taskList) {
            baseModule.runInLocalCacheArrive()
        }
    }

    override fun onActivityStopped() {
    }

    override fun onActivityDestroyed() {
        for (baseModule in taskList) {
            baseModule.runInDestroy()
        }
        // Modules are torn down first, then the listener is detached, so a late stage-3 event can
        // no longer post onPageInteractive.
        ApmImpl.instance().removePageListener(apmPaggeListener)
    }

    override fun onNetDataFinish() {
        // Stamped before the loop, so "parse" to "parseEnd" spans the module work, even when the
        // loop broke early.
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(), "parse", System.currentTimeMillis()
        )
        for (baseModule in taskList) {
            baseModule.runInNetDataFinish()
            if (!detailContext.isValid) {
                if (Global.isDebug()) {
                    ToastUtil.showToast("Module执行失败，停止后续流程")
                }
                break
            }
        }
        val detailParse = PerformanceUtils.getPerformanceContainer(PerformanceTokenUtil.getToken()).get("parse")
        val detailParseTime = detailParse?.toLong() ?: 0L
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(),
            "parseEnd",
            System.currentTimeMillis()
        )
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(), "dispatch", System.currentTimeMillis()
        )
        // Mirror of the listener's check: whichever of the two events comes second posts the
        // callback, and the flag keeps it to one post.
        if (detailContext.isPageInteractive && !detailContext.hasExecuteInteractive) {
            detailContext.hasExecuteInteractive = true
            Handler_.getInstance().postDelayed({
                onPageInteractive()
            }, 2000);
        }
    }

    override fun onNetDataReceive(data: JSONObject) {
        for (baseModule in taskList) {
            // Each module gets the same JSONObject; an invalid context skips the rest.
            baseModule.runInNetDataReceive(data)
            if (!detailContext.isValid) {
                if (Global.isDebug()) {
                    ToastUtil.showToast("Module执行失败，停止后续流程")
                }
                break
            }
        }
    }

    override fun onActivityResumed() {
        // The flag is set before modules run, so each runInResume already sees the page as
        // resumed.
        detailContext.isResumed = true
        for (baseModule in taskList) {
            baseModule.runInResume()
        }
    }

    override fun onActivityPaused() {
        // Cleared before runInPause so modules see the paused state.
        detailContext.isResumed = false
        for (baseModule in taskList) {
            baseModule.runInPause()
        }
    }

    override fun onPageInteractive() {
        // The call arrives 2000 ms late. A finishing or null activity skips module work.
        if (detailContext.mActivity?.isFinishing != false) {
            return
        }
        // "refreshLayout" and "refreshLayoutEnd" bracket the loop, so their difference is the time
        // spent in all runInPageInteractive calls.
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(), "refreshLayout", System.currentTimeMillis()
        )
        for (baseModule in taskList) {
            baseModule.runInPageInteractive()
        }
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(), "refreshLayoutEnd", System.currentTimeMillis()
        )
    }

    //点击交互
    fun onUserStartInteractive() {
        for (baseModule in taskList) {
            baseModule.runInUserBeginInteractive()
        }
    }

    fun onPageScrollToIndex(index: Int) {
        for (baseModule in taskList) {
            baseModule.runInScrollToIndex(index)
        }
    }

    fun trackPerformanceInitStart() {
        // Read first so "containerInit" holds the entry time, not a time after the intent lookup.
        val currentTimeMillis = System.currentTimeMillis()
        var navStartActivityTime =
            detailContext.mActivity?.intent?.getLongExtra("NAV_START_ACTIVITY_TIME", 0L) ?: 0L
        // A missing extra or activity gives 0, which fails this check, so startPage is then
        // not recorded.
        if (navStartActivityTime > 0) {
            PerformanceUtils.putPerformanceStageValue(
                PerformanceTokenUtil.getToken(), "startPage", navStartActivityTime
            )
        }
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(), "containerInit", currentTimeMillis
        )
    }

    /**
     * 页面初始化结束
     */
    fun trackPerformanceInitEnd(constructorCreateTime: Long) {
        // Without an activity neither "initPage" nor "containerInitEnd" is recorded.
        if (detailContext.mActivity == null) {
            return
        }
        // Uses the caller's timestamp rather than the current time, so "initPage" reflects when
        // the caller's constructor ran.
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(),
            "initPage",
            constructorCreateTime
        )
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(), "containerInitEnd", System.currentTimeMillis()
        )
    }

    /**
     * Unlike the data loops, refresh ignores detailContext.isValid and reaches every module.
     */
    override fun refresh() {
        for (baseModule in taskList) {
            baseModule.runInRefresh()
        }
    }
}
