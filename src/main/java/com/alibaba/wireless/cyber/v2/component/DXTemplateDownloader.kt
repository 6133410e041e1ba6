/*
 * Keeps DinamicX template downloads for Template objects in step with the code that requested
 * them. downloadTemplate turns each Template into a DXTemplateItem and skips those the engine
 * already holds at the same version and URL. It records the rest in waitForDownload with weakly
 * held callbacks and asks the engine to fetch them. The engine answers through
 * onNotificationListener, which matches items back to waiting templates by name and version,
 * reports to CyberDXLifecycle, and fires and then drops the callbacks. release ends this cycle by
 * unregistering and clearing both maps.
 */
package com.alibaba.wireless.cyber.v2.component

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.common.CyberLog
import com.alibaba.wireless.cyber.v2.common.DXDownloadState
import com.alibaba.wireless.cyber.v2.common.DXTemplateFetchResult
import com.alibaba.wireless.cyber.v2.common.DXTemplateState
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.alibaba.wireless.cyber.v2.lifecycle.CyberDXLifecycle
import com.alibaba.wireless.cyber.v2.model.Template
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.notification.DXNotificationResult
import com.taobao.android.dinamicx.notification.IDXNotificationListener
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import java.lang.ref.WeakReference

class DXTemplateDownloader(private val dxEngine: DinamicXEngine) : IDXNotificationListener {
    /**
     * Callbacks per template key, held weakly so that a requester that has been collected is
     * simply skipped when results arrive; a null callback is wrapped too and is ignored on
     * delivery.
     */
    private val downloadCallbacks: MutableMap<String, MutableSet<WeakReference<TemplateDownloadCallback?>>> =
        mutableMapOf()
    /**
     * Templates sent to the engine and not yet answered, by key; while an entry is here, later
     * requests for the same key only add their callback.
     */
    private val waitForDownload: MutableMap<String, Template> = mutableMapOf()

    init {
        // Registered at construction, so notifications reach this instance until release
        // unregisters it.
        dxEngine.registerNotificationListener(this)
    }

    fun downloadTemplate(
        templates: Set<Template?>,
        downloadCallback: TemplateDownloadCallback? = null
    ) {
        val needFetchTemplates = arrayListOf<DXTemplateItem>()
        templates.forEach {
            if (it != null) {
                var key = it.key
                var newTemplateExist = false
                // in debug mode a local template with a 13-digit version is treated as a newer one
                if (isDebugOpen()) {
                    val localTemplate = dxEngine.fetchTemplate(getDinamicTemplate(it));
                    newTemplateExist = localTemplate?.version.toString().length == 13;
                }
                // A key that is already waiting is not fetched again unless debug mode found a
                // newer local template; the callback joins the existing set only if that key still
                // has one.
                if (waitForDownload.containsKey(key) && !newTemplateExist) {
                    if (downloadCallbacks.containsKey(key)) {
                        downloadCallbacks[key]?.add(WeakReference(downloadCallback))
                    }
                    return@forEach
                }
                val dxTemplateItem = getDinamicTemplate(it)
                val fetchResult = isTemplateExist(
                    dxTemplateItem
                )
                val templateState = fetchResult.state
                val dxCacheTemplate = fetchResult.template
                if (templateState != DXTemplateState.EXIST) {
                    if (isDebugOpen()) {
                        // In debug mode, when the engine's cached item is at least the requested
                        // version (for example cached 5 against requested 3), the cached item is
                        // fetched and the template's version is raised to 5.
                        if (it.version != null && dxCacheTemplate!!.version >= it.version!!.toLong()) {
                            needFetchTemplates += dxCacheTemplate
                            it.version = dxCacheTemplate.version.toString()
                        } else {
                            needFetchTemplates += dxTemplateItem
                        }
                        // Re-read after the version may have changed, so the waiting entry and its
                        // callbacks are stored under the key the template now reports.
                        key = it.key
                    } else {
                        needFetchTemplates += dxTemplateItem
                    }
                    waitForDownload[key] = it
                    if (downloadCallbacks.containsKey(key)) {
                        downloadCallbacks[key]?.add(WeakReference(downloadCallback))
                    } else {
                        downloadCallbacks[key] = mutableSetOf(WeakReference(downloadCallback))
                    }
                } else {
                    // Already present at the same version and URL: the item is attached at once,
                    // and no callback is registered or called.
                    it.dxTemplateItem = dxCacheTemplate
                }
            }
        }

        // The engine is only asked when at least one template needs fetching; results come back
        // later through onNotificationListener.
        if (needFetchTemplates.size > 0) {
            CyberDXLifecycle.onDownloadTemplateStarted(needFetchTemplates)
            dxEngine.downLoadTemplates(needFetchTemplates)
        }
    }

    /**
     * Clears the weak references and both maps after unregistering, so no pending callback is
     * called afterwards.
     */
    fun release() {
        dxEngine.unRegisterNotificationListener(this)
        downloadCallbacks.forEach { (_, callbacks) ->
            callbacks.forEach { callback ->
                callback.clear()
            }
        }
        downloadCallbacks.clear()
        waitForDownload.clear()
    }

    /**
     * Builds the engine item from componentType, the numeric version and templateUrl; a version
     * that does not parse is logged and, outside debug, left unset on the item.
     */
    fun getDinamicTemplate(template: Template): DXTemplateItem {
        return DXTemplateItem().also {
            it.name = template.componentType
            template.version?.let { v ->
                try {
                    it.version = v.toLong()
                } catch (e: NumberFormatException) {
                    CyberLog.e("DXTemplateDownloader template ${template.key} version is not a number")
                    if (Global.isDebug() || isDebugOpen()) {
                        throw e
                    }
                }
            }
            it.templateUrl = template.templateUrl
            it.setTemplateCachePriority(1)
        }
    }

    /**
     * Asks the engine for its local copy: the same version and URL gives EXIST with the local
     * item, any other local copy gives DOWNGRADE_EXIST with that copy, and no copy gives NOT_EXIST
     * with the requested item itself.
     */
    fun isTemplateExist(dinamicTemplate: DXTemplateItem): DXTemplateFetchResult {
        val localTemplate = dxEngine.fetchTemplate(dinamicTemplate)
        if (localTemplate != null &&
            localTemplate.version == dinamicTemplate.version && localTemplate.templateUrl == dinamicTemplate.templateUrl
        ) {
            return DXTemplateFetchResult(localTemplate, DXTemplateState.EXIST)
        } else if (localTemplate != null) {
            return DXTemplateFetchResult(localTemplate, DXTemplateState.DOWNGRADE_EXIST)
        }
        return DXTemplateFetchResult(dinamicTemplate, DXTemplateState.NOT_EXIST)
    }

    /**
     * Works in two phases: first the finished, failed and update items move matching templates out
     * of waitForDownload into the success or failure list, then the callbacks are fired per
     * template key.
     */
    override fun onNotificationListener(result: DXNotificationResult) {
        val downloadSucceedList = mutableListOf<Template>()
        val downloadFailedList = mutableListOf<Template>()

        // For example, name "card" with version 12 gives "card_12". The handlers below take every
        // waiting key that starts with it and whose template has exactly that name and version.
        val getKey: (DXTemplateItem) -> String = { "${it.name}_${it.version}" }
        val downloadResult: (String, DXTemplateItem) -> Unit = { key, templateItem ->
            val iterator = waitForDownload.iterator()
            while (iterator.hasNext()) {
                val (componentKey, component) = iterator.next()
                // The prefix alone is not enough, because key card_1 is also a prefix of card_12,
                // so name and version are compared as well; matches are removed through the
                // iterator while iterating.
                if (componentKey.startsWith(key) && component.componentType == templateItem.name &&
                    component.version == templateItem.version.toString()
                ) {
                    component.dxTemplateItem = templateItem
                    downloadSucceedList += component
                    iterator.remove()
                }
            }
        }
        val downloadFailedResult: (String, DXTemplateItem) -> Unit = { key, templateItem ->
            val iterator = waitForDownload.iterator()
            while (iterator.hasNext()) {
                val (componentKey, component) = iterator.next()
                if (componentKey.startsWith(key) && component.componentType == templateItem.name &&
                    component.version == templateItem.version.toString()
                ) {
                    downloadFailedList += component
                    iterator.remove()
                }
            }
        }

        // 下载成功
        if (!result.finishedTemplateItems.isNullOrEmpty()) {
            result.finishedTemplateItems?.forEach {
                val key = getKey(it)
                downloadResult(key, it)
                CyberDXLifecycle.onDownloadTemplateSucceed(it)
            }
        }
        // 下载失败
        if (!result.failedTemplateItems.isNullOrEmpty()) {
            result.failedTemplateItems.forEach {
                val key = getKey(it)
                // A reported failure still counts as success when the engine already holds this
                // exact version and URL.
                if (isTemplateExist(it).state == DXTemplateState.EXIST) {
                    downloadResult(key, it)
                    CyberDXLifecycle.onDownloadTemplateSucceed(it, DXDownloadState.FAILED_BUT_EXIST)
                } else {
                    downloadFailedResult(key, it)
                    CyberDXLifecycle.onDownloadTemplateFailed(it, DXDownloadState.FAILED)
                }
            }
        }
        // 下载降级
        if (!result.templateUpdateRequestList.isNullOrEmpty()) {
            result.templateUpdateRequestList.forEach {
                val key = getKey(it.item)
                // reason 1000: the engine fell back to another local version
                if (it.reason == 1000 && (isTemplateExist(
                        it.item
                    ).state == DXTemplateState.EXIST ||
                            isTemplateExist(it.item).state == DXTemplateState.DOWNGRADE_EXIST)
                ) {
                    // Reason 1000 with any local copy is a success reported as DOWNGRADE; reason
                    // 1000 without a copy fails as DOWNGRADE, and any other reason fails as
                    // FAILED.
                    downloadResult(key, it.item)
                    CyberDXLifecycle.onDownloadTemplateSucceed(it.item, DXDownloadState.DOWNGRADE)
                } else if (it.reason == 1000) {
                    downloadFailedResult(key, it.item)
                    CyberDXLifecycle.onDownloadTemplateFailed(it.item, DXDownloadState.DOWNGRADE)
                } else {
                    downloadFailedResult(key, it.item)
                    CyberDXLifecycle.onDownloadTemplateFailed(it.item, DXDownloadState.FAILED)
                }
            }
        }

        // 回调
        downloadSucceedList.forEach {
            val key = it.key
            downloadCallbacks[key]?.forEach { callback ->
                callback.get()?.onDownloadSucceed(it)
            }
            // Each key's callbacks fire once and are then removed, so a later request for the same
            // key starts a fresh set.
            downloadCallbacks[key]?.clear()
            downloadCallbacks.remove(key)
        }
        downloadFailedList.forEach {
            val key = it.key
            downloadCallbacks[key]?.forEach { callback ->
                callback.get()?.onDownloadFailed(it)
            }
            downloadCallbacks[key]?.clear()
            downloadCallbacks.remove(key)
        }
    }
}
