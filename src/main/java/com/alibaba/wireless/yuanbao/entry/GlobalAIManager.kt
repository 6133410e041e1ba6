/*
 * Puts a floating AI entry button on newly created activities whose name appears in the remote
 * `ai_entrance_config` config. After `install` registers lifecycle callbacks, each created
 * activity goes to `checkIfShow`, which turns the class name into a lookup key and reads a scene
 * from the config. `requestMtop` then asks the entrance query API whether to show the entry.
 * Depending on the answer it either adds an `EntryFloatView` and prefetches bot data, or removes
 * any existing entry. `forbidShow` is a shared flag that `preventRepeatShow` holds true for 3
 * seconds.
 */
package com.alibaba.wireless.yuanbao.entry

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.ut.session.SessionTrackManager
import com.alibaba.wireless.ut.util.CamelCaseUtil
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.yuanbao.core.AIYuanbaoPrefetch
import com.taobao.orange.OrangeConfig
import java.util.Locale

object GlobalAIManager {

    private var hasInit = false
    var forbidShow = false
    //防止3秒内，重复弹出
    fun preventRepeatShow() {
        // Each call posts its own 3000 ms reset, so the flag stays set for 3 seconds from this
        // call unless an earlier pending reset clears it sooner.
        forbidShow = true
        Handler_.getInstance().postDelayed({ forbidShow = false }, 3000)
    }
    fun install() {
        // Guards against registering a second set of callbacks, which would send every activity
        // through `checkIfShow` twice and fire duplicate requests.
        if (hasInit) return
        hasInit = true
        AppUtil.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
            // Only creation is handled, so activities created before `install` runs, or merely
            // resumed later, are never checked.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                checkIfShow(activity)
            }
        })
    }

    private fun checkIfShow(activity: Activity) {
        val activityNameRaw = activity.javaClass.simpleName
        // These three activities never get the entry, whatever the config says.
        if("LauncherActivity" == activityNameRaw || "FlowOpenActivity" == activityNameRaw || "V5HomeActivity" == activityNameRaw) return

        //针对可能出现的Activity名称规范，适配下命名~
        var activityName = activityNameRaw
        if(!TextUtils.isEmpty(activityNameRaw) && activityNameRaw != null) {
            // The suffix test ignores case, but the trim always removes 8 characters, for example
            // "OrderDetailActivity" becomes "OrderDetail", which is then used as the config key.
            if(activityNameRaw.lowercase(Locale.ROOT).endsWith("activity")) {
                activityName = activityNameRaw.substring(0, activityNameRaw.length - "Activity".length)
            }
        }

        // These container activities host many pages, so the key comes from the page's `URL`
        // intent extra instead, prefixed with "Page_".
        if (activityNameRaw == "AliWindvaneActivity" || activityNameRaw == "Weex2Activity") {
            activityName = "Page_" + CamelCaseUtil.urlToCamelCase(activity.intent.getStringExtra("URL"))
        }

        // The default "{}" parses to an empty object, so when the config is missing every lookup
        // returns an empty value and nothing is requested.
        val config = JSON.parseObject(OrangeConfig.getInstance().getConfig("ai_entrance_config", "config", "{}"))
        if (!TextUtils.isEmpty(config?.getString(activityName))) {
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            // Only a `FrameLayout` content root is used, because `showFloatIcon` positions the
            // entry with `FrameLayout.LayoutParams`; other roots are skipped.
            if (rootView is FrameLayout) {
                requestMtop(rootView, config?.getString(activityName))
            }
        }
    }


    /**
     * 请求接口，拿到icon和URL
     */

    fun requestMtop(rootView: FrameLayout, scene: String?) {
        // The old entry is closed and removed before the request, so a stale button does not stay
        // on screen while the new answer is pending.
        val tempView = rootView.findViewById<View>(R.id.yuanbao_entry_float_view_id)
        if (tempView != null && tempView is EntryFloatView) {
            tempView.closeBannerNow()
            rootView.removeView(tempView)
        }
        val mtopApi = MtopApi()
        mtopApi.API_NAME = "mtop.alibaba.cbu.ai.native.entrance.query"
        mtopApi.VERSION = "1.0"
        mtopApi["scene"] = scene
        val bizParamMap = JSONObject()
        bizParamMap["cbu_session_stack"] = SessionTrackManager.getInstance().activityFullListInfo
        mtopApi["bizParamMap"] = bizParamMap.toJSONString()

        val request = NetRequest(mtopApi, POJOResponse::class.java)
        request.setMethodPost(true)
        val netService = ServiceManager.get(NetService::class.java) as NetService
        netService.asynConnect(request, object : NetDataListener {
            override fun onDataArrive(dataResult: NetResult) {
                // On a failed request or empty data nothing else happens, and the entry removed
                // above stays gone.
                if (dataResult.isSuccess && dataResult.data != null) {
                    val responseData = dataResult.data as POJOResponse
                    val show = responseData.data.getBoolean("show")
                    // A missing or false `show` value takes the removal branch below.
                    if (show != null && show) {
                        // All view work and the prefetch are posted through `Handler_` rather than
                        // run inside the network callback.
                        Handler_.getInstance().post {
                            showFloatIcon(rootView, responseData.data, scene)
                            //预取指令
                            val mtopParm = JSONObject()
                            mtopParm["scene"] = scene
                            mtopParm["botInstanceCode"] = responseData.data.get("botInstanceCode")
                            mtopParm["botContentId"] = responseData.data.get("botContentId")
                            mtopParm["botInstanceParam"] = responseData.data.get("botInstanceParam")
                            // A prefetch failure is caught and logged here, so the icon that was
                            // just shown stays in place.
                            try {
                                AIYuanbaoPrefetch.prefetch(mtopParm)
                            }catch (e:Exception) {
                                e.printStackTrace()
                                Log.d("yuanbao_prefetch", "prefetch error$Unit")
                            }
                        }
                    } else {
                        Handler_.getInstance().post {
                            //如果控制了不展示AI，这个要移除掉~
                            val tempView = rootView.findViewById<View>(R.id.yuanbao_entry_float_view_id)
                            if (tempView != null) {
                                rootView.removeView(tempView)
                            }
                        }
                    }
                }
            }

            override fun onProgress(type: String, current: Int, max: Int) {}
        })
    }
    private fun showFloatIcon(rootView: FrameLayout, allConfig: JSONObject, scene: String?) {
        // Without a "default" entry no icon is shown, because its `linkUrl` supplies the view's
        // default URL.
        if (!allConfig.containsKey("default")) return

        //如果已经存在AI入口了，需要先移除
        val tempView = rootView.findViewById<View>(R.id.yuanbao_entry_float_view_id)
        // Repeats the removal because another response may have added an entry since `requestMtop`
        // ran.
        if (tempView != null && tempView is EntryFloatView) {
            tempView.closeBannerNow()
            rootView.removeView(tempView)
        }

        val entryFloatView = EntryFloatView(rootView.context)
        entryFloatView.defaultUrl = allConfig.getJSONObject("default").getString("linkUrl")
        entryFloatView.config = allConfig
        entryFloatView.setClickName("od_ai_entry_click")
        entryFloatView.id = R.id.yuanbao_entry_float_view_id
        val layoutParams = FrameLayout.LayoutParams(
            DisplayUtil.dipToPixel(76f),
            DisplayUtil.dipToPixel(76f)
        )
        // Places the 76 dp button near the bottom right. For example, on a 2000 px tall screen at
        // density 3, 150 dp is 450 px, so topMargin is 1550 and the 228 px button ends at 1778.
        layoutParams.topMargin = DisplayUtil.getScreenHeight() - DisplayUtil.dipToPixel(150f)
        layoutParams.gravity = Gravity.TOP or Gravity.RIGHT
        rootView.addView(entryFloatView, layoutParams)
        entryFloatView.setScene(scene)
        entryFloatView.setFlotDataV2()
        entryFloatView.setActionUpListener(object : EntryFloatView.IActionListener {
            override fun onActionMove(event: MotionEvent) {
                //手指触碰时，banner需要收起
                entryFloatView.closeBanner()
            }

            // AI点击事件
            override fun onActionUp(event: MotionEvent): Boolean {
                return false
            }
        })
    }
}
