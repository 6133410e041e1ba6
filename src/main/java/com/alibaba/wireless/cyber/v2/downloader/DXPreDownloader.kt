/*
 * Downloads DinamicX templates ahead of use from a list kept in a remote Orange config namespace.
 * The first download() call registers a config listener once; each update to that namespace stores
 * the new JSON, notifies CyberDXLifecycle, and runs download() again. download() parses the stored
 * JSON into templates, drops duplicates, and hands them to the shared DX renderer.
 */
package com.alibaba.wireless.cyber.v2.downloader

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.cyber.v2.common.CyberLog
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer
import com.alibaba.wireless.cyber.v2.lifecycle.CyberDXLifecycle
import com.alibaba.wireless.cyber.v2.model.Template
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig

object DXPreDownloader {

    private const val CONFIG_SPACE_NAME_CYBER_DX_PRE_DOWNLOAD = "cyber_dx_pre_download"

    /**
     * Guards registration so repeated download() calls add only one listener.
     */
    private var isListen = false
    private var dx_pre_download: String? = "{}"

    private fun listen() {
        if (isListen) {
            return
        }
        isListen = true
        OrangeConfig.getInstance().registerListener(
            arrayOf(CONFIG_SPACE_NAME_CYBER_DX_PRE_DOWNLOAD),
            object : OConfigListener {
                override fun onConfigUpdate(namespace: String?, data: MutableMap<String, String>?) {
                    if (namespace == CONFIG_SPACE_NAME_CYBER_DX_PRE_DOWNLOAD) {
                        // "{}" is used when the namespace has no custom config.
                        dx_pre_download = OrangeConfig.getInstance().getCustomConfig(namespace, "{}")
                        CyberDXLifecycle.onPreDownloadTemplateChanged(dx_pre_download)
                        // This re-entry calls listen(), which returns straight away because the
                        // flag is already set.
                        DXPreDownloader.download()
                    }
                }
            },
            true
        )
    }

    fun download() {
        listen()
        val preDownload = dx_pre_download
        if (preDownload.isNullOrEmpty()) {
            return
        }
        try {
            val templateList: List<Template> = JSON.parseArray(preDownload, Template::class.java)
            // The HashSet drops duplicates as judged by Template's equals and hashCode; an empty
            // result returns before any notification.
            val templateSet = HashSet<Template>()
            templateList.forEach { templateSet.add(it) }
            if (templateSet.isEmpty()) {
                return
            }
            CyberDXLifecycle.onPreDownloadTemplateStarted(templateSet)
            ComponentRenderer.dxRenderer
                .downloadTemplate("default", templates = templateSet)
        } catch (e: Exception) {
            // Parse or download errors are logged and not rethrown, so callers never see them.
            CyberLog.e("DXPreDownloader preDownload error: ${e.message}")
        }
    }

}
