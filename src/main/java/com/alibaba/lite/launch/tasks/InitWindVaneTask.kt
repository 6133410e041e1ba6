/*
 * Configures and starts the WindVane web container. It sets the UC core policy and builds a params
 * map from the caller's args plus a user agent and an SDK app key. It hands that map to
 * AliWindVaneInit. After that, the app's own initializer, its API plugins, the input dialog, image
 * upload and the container are set up. ZCache setup follows, and last a JS error monitor that
 * reads the top activity from ApmHelper.
 */
package com.alibaba.lite.launch.tasks

import com.alibaba.wireless.container.ContainerInit
import android.app.Application
import android.taobao.windvane.config.WVCommonConfig
import android.taobao.windvane.monitor.WVMonitorService

import com.alibaba.lite.common.ApmHelper
import com.alibaba.lite.dialog.InputDialogManager
import com.alibaba.lite.next.ImageUploadManager
import com.alibaba.lite.windvane.Lite1688WindVaneInitializer
import com.alibaba.lite.windvane.monitor.JSErrorMonitor
import com.alibaba.wireless.util.AliEnvUtil
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.windvane.init.AliWindVaneInit
import com.alibaba.wireless.windvane.init.AliZCacheInitializer
import com.taobao.android.launcher.biz.task.TaggedTask

class InitWindVaneTask(tag: String) : TaggedTask(tag) {
    override fun run(application: Application?, args: HashMap<String, Any>?) {
        val commonConfig = WVCommonConfig.commonConfig
        commonConfig.initUCCorePolicy = 0
        // Copying into a new map leaves the caller's args untouched and lets args be null.
        val params = hashMapOf<String, Any>().apply {
            if (args != null) {
                this.putAll(args)
            }
        }
        // These entries are written after the copy, so they replace any entries with the same keys
        // from args.
        params["ua"] = "1688ai"
        params["ucSdkAppKeySec"] = arrayOf("lKanIWcTjzmUBrqio7EdGsUBXikvbDiuc3ln56yfheEj/SscM32jutM50vJyh4aOLOJ9JpsNDSuBFcaeu2E6cH==")
        AliWindVaneInit.init(params)
        Lite1688WindVaneInitializer.init()
        Lite1688WindVaneInitializer.initWVApiPlugins()
        // The input box and its image upload answer the events pages' bridges post.
        InputDialogManager.init()
        ImageUploadManager.init()
        ContainerInit().init()
        AliZCacheInitializer.setup(application, AppUtil.getAppKey(), AppUtil.getVersionName(), AliEnvUtil.getEnv())
        WVMonitorService.registerWVJsErrorMonitorInterface(JSErrorMonitor {
            ApmHelper.getInstance().peekTopActivity()
        })
    }
}
